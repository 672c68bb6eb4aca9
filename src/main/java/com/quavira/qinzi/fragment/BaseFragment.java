/*
 * Base for the app's fragments: it turns TXResponseEvent objects into onResponseSuccess or
 * onResponseFailed calls, and sets a translucent status bar on the host window. Subclasses
 * implement the Object overload of onResponseSuccess to parse their own payloads. The String
 * overload hides loading and toasts the message, while onResponseFailed only hides loading.
 */
package com.quavira.qinzi.fragment;

import android.os.Bundle;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.quavira.qinzi.bean.BaseBean;
import com.tincent.android.fragment.TXAbsFragment;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;

import org.json.JSONObject;

public abstract class BaseFragment extends TXAbsFragment {

	/**
	 * Only TXResponseEvent is handled. A 200 with a payload is read as BaseBean; code 2 clears the
	 * stored user fields and goes to onResponseFailed, as a failed request does.
	 */
	public void onEventMainThread(Object evt) {
		if (evt instanceof TXResponseEvent) {
			TXResponseEvent event = (TXResponseEvent) evt;
			if (event.statusCode == 200) {
				if (event.object != null && event.object.length > 0) {
					// Only the first payload element is read, and it must be a JSONObject. It is
					// parsed into BaseBean only to inspect code.
					JSONObject jobj = (JSONObject) event.object[0];
					TXDebug.o("response---------->", jobj.toString());
					BaseBean baseBean = new Gson().fromJson(jobj.toString(),
							BaseBean.class);
					if (baseBean.code == 2) {
						TXShareFileUtil.getInstance().putString(
								"user_token", "");
						TXShareFileUtil.getInstance().putString(
								"user_head", "");
						TXShareFileUtil.getInstance().putString(
								"user_birthday", "");
						TXShareFileUtil.getInstance().putString(
								"user_sex", "");
						TXShareFileUtil.getInstance().putString(
								"user_age", "");
						TXShareFileUtil.getInstance().putString(
								"user_nickname", "");
						TXShareFileUtil.getInstance().putString(
								"user_phone", "");
						onResponseFailed(event);
					} else {
						// Subclasses receive the raw JSONObject and parse it into their own bean,
						// matching on requestTag.
						onResponseSuccess(event.requestTag, event.object[0]);
					}
				} else {
					onResponseSuccess(event.requestTag, event.message);
				}
			} else {
				onResponseFailed(event);
			}
		}
	}

	public abstract void onResponseSuccess(String requestTag, Object obj);

	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate on the host activity's window, so it applies to the whole
		// screen, not just this fragment.
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		super.onCreate(savedInstanceState);
	}

	public void onResponseSuccess(String requestTag, String msg) {
		hideLoading();
		TXToastUtil.getInstatnce().showMessage(msg);
	}

	/**
	 * Overrides should call super so the loading indicator is hidden, as ExchangedFragment does.
	 */
	public void onResponseFailed(TXResponseEvent evt) {
		hideLoading();
	}
}
