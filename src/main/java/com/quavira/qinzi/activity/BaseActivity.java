/*
 * Gives every page a shared skeleton: subclasses supply layout, view lookup, data loading and
 * refreshing through abstract hooks, and get network replies already split into success and
 * failure. Replies arrive as TXResponseEvent objects through EventBus on the main thread, and
 * onEventMainThread picks the hook to run. The Object-payload onResponseSuccess is abstract, so a
 * subclass closes the loading dialog itself, as WebviewActivity does, while the failure and
 * String-message paths close it here. The progress dialog is created lazily and reused for the
 * life of the page.
 */
package com.quavira.qinzi.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.Gson;
import com.quavira.qinzi.QinZiApplication;
import com.quavira.qinzi.bean.BaseBean;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXProgressDialog;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 页面基类：创建时依次 setContentView、initView、initData，恢复时 updateView；
 * 从创建到销毁接收 EventBus 事件，网络应答与 BaseFragment 同样分发。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
		Handler.Callback {

	/**
	 * Created in onCreate with this page as its callback, so posted messages reach handleMessage;
	 * anything still queued is dropped in onDestroy.
	 */
	protected Handler mMainHandler;
	protected QinZiApplication mApplication;
	private TXProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = QinZiApplication.getInstance();
		mMainHandler = new Handler(this);
		// Registered before initData runs, so replies to requests started there are delivered to
		// this page.
		EventBus.getDefault().register(this);
		setContentView();
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateView();
	}

	@Override
	protected void onDestroy() {
		// Closing the dialog before teardown keeps it from outliving the page's window.
		hideLoading();
		mMainHandler.removeCallbacksAndMessages(null);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Only TXResponseEvent is handled here. A 200 with a payload is read as BaseBean; code 2 clears
	 * the stored user fields and goes to onResponseFailed, as a failed request does.
	 */
	public void onEventMainThread(Object evt) {
		if (evt instanceof TXResponseEvent) {
			TXResponseEvent event = (TXResponseEvent) evt;
			if (event.statusCode == 200) {
				if (event.object != null && event.object.length > 0) {
					JSONObject jobj = (JSONObject) event.object[0];
					TXDebug.o("response---------->", jobj.toString());
					// BaseBean is read only to check the common code; subclasses still receive the
					// full JSONObject.
					BaseBean baseBean = new Gson().fromJson(jobj.toString(), BaseBean.class);
					if (baseBean.code == 2) {
						for (String key : new String[] { "user_token", "user_head", "user_birthday",
								"user_sex", "user_age", "user_nickname", "user_phone" }) {
							TXShareFileUtil.getInstance().putString(key, "");
						}
						onResponseFailed(event);
					} else {
						onResponseSuccess(event.requestTag, event.object[0]);
					}
				} else {
					// A 200 with no payload passes event.message on in place of a JSON object.
					onResponseSuccess(event.requestTag, event.message);
				}
			} else {
				onResponseFailed(event);
			}
		}
	}

	public void onResponseSuccess(String requestTag, String msg) {
		hideLoading();
		TXToastUtil.getInstatnce().showMessage(msg);
	}

	public void onResponseFailed(TXResponseEvent evt) {
		hideLoading();
	}

	public void showLoading() {
		showLoading(true, null);
	}

	public void showLoadingAndStay() {
		showLoading(false, null);
	}

	public void showLoadingAndStay(String message) {
		showLoading(false, message);
	}

	/**
	 * Reuses one dialog per page; cancelable decides whether the back key can close it, which is
	 * why both AndStay variants pass false.
	 */
	private void showLoading(boolean cancelable, String message) {
		if (progressDialog == null) {
			progressDialog = TXProgressDialog.createDialog(this);
		}
		progressDialog.setCancelable(cancelable);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void hideLoading() {
		// Does nothing when no dialog was ever created or it is already hidden, so every response
		// path may call it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void backPage() {
		finish();
	}

	public abstract void setContentView();

	public abstract void initView();

	public abstract void initData();

	public abstract void updateView();

	public abstract boolean handleAsynMsg(Message msg);

	public abstract void onResponseSuccess(String requestTag, Object response);
}
