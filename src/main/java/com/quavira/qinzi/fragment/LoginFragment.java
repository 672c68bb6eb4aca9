/*
 * Signs a user in, either by phone and password or through a social platform's authorization, then
 * stores the returned profile and closes the host activity. Password login posts an encrypted
 * password under the request tag "LOGIN". Social login runs two UMShareAPI callbacks in turn,
 * umAuthListener and then getInfoAuthListener, and posts the platform user id under "THIRD_LOGIN".
 * onResponseSuccess dispatches on these tags, and a successful password login also uploads the
 * stored push id under "UPDATE_PUSHID". Profile fields and a "login_from" flag are written to
 * TXShareFileUtil storage.
 */
package com.quavira.qinzi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.loopj.android.http.Base64;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.activity.BindingPhoneActivity;
import com.quavira.qinzi.activity.ForgetPasswordActivity;
import com.quavira.qinzi.bean.BaseBean;
import com.quavira.qinzi.bean.UserBean;
import com.quavira.qinzi.factory.LoginFactory;
import com.quavira.qinzi.factory.UploadPushIdFactory;
import com.quavira.qinzi.factory.WxOrQqOrSinaLoginFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.util.TXVerifyUtil;
import com.tincent.android.util.TXXXTEA;
import com.tincent.android.view.TXProgressDialog;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

public class LoginFragment extends BaseFragment {
	private EditText editPhone, editPossword;
	private UMShareAPI mShareAPI = null;
	/**
	 * Reassigned on every createView; being static, it outlives this fragment instance.
	 */
	public static IWXAPI api;
	/**
	 * These three values are sent as the platform name by LoginFrom, chosen from the SHARE_MEDIA
	 * reported in getInfoAuthListener.
	 */
	private final static String WX = "weixin";
	private final static String QQ = "QQ";
	private final static String SINA = "weibo";

	@Override
	public void onClick(View v) {
		// Each id handled here has its listener registered in initView.
		switch (v.getId()) {
		case R.id.imgEmptyPhone:
			editPhone.setText("");
			break;
		case R.id.imgEmptyPossword:
			editPossword.setText("");
			break;
		case R.id.btnLogin:
			// A request is only sent when the phone passes checkCellphone and the password field
			// has text.
			if (TXVerifyUtil.checkCellphone(editPhone) && !TXVerifyUtil.isEmpty(editPossword, "密码")) {
				showLoadingAndStay();
				login();
				// login_from is 0 for password login; every social button stores 1 instead.
				TXShareFileUtil.getInstance().putInt("login_from", 0);
			}
			break;
		case R.id.txtForgetPassword:
			startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
			break;
		case R.id.txtWXLogin:
			// The authorization result arrives in umAuthListener, which depends on
			// onActivityResult forwarding to UMShareAPI.
			mShareAPI.doOauthVerify(getActivity(), SHARE_MEDIA.WEIXIN, umAuthListener);
			TXShareFileUtil.getInstance().putInt("login_from", 1);
			break;
		case R.id.txtQQLogin:
			TXShareFileUtil.getInstance().putInt("login_from", 1);
			mShareAPI.doOauthVerify(getActivity(), SHARE_MEDIA.QQ, umAuthListener);
			break;
		case R.id.txtSinaLogin:
			mShareAPI.doOauthVerify(getActivity(), SHARE_MEDIA.SINA, umAuthListener);
			TXShareFileUtil.getInstance().putInt("login_from", 1);
			break;
		default:
			break;
		}
	}

	private void login() {
		LoginFactory loginFactory = new LoginFactory();
		loginFactory.setTelephone(editPhone.getText().toString());
		// The password bytes (default charset) are XXTEA-encrypted with a fixed 16-byte key, then
		// Base64-encoded with NO_WRAP so no line breaks end up inside the parameter.
		String pw = Base64.encodeToString(TXXXTEA.encrypt(editPossword.getText().toString().getBytes(), "YOUR_XXTEA_KEY16".getBytes()),
				Base64.NO_WRAP);
		loginFactory.setPassword(pw);
		String address = loginFactory.getUrlWithQueryString(Constant.URL_LOGIN);
		// The tag "LOGIN" is what onResponseSuccess matches to parse a UserBean.
		QinZiManager.getInstance().makePostRequest(address, loginFactory.create(), "LOGIN");
	}

	@Override
	public boolean handleMessage(android.os.Message msg) {
		// Returning false leaves every message unhandled by this fragment.
		return false;
	}

	@Override
	public void onResponseSuccess(String requestTag, Object obj) {
		// Loading is hidden for every tag, including the push-id upload.
		hideLoading();
		// The response is re-serialized to a string so Gson can map it onto the bean classes.
		JSONObject jsonObject = (JSONObject) obj;
		if (requestTag.equals("LOGIN")) {
			UserBean userBean = new Gson().fromJson(jsonObject.toString(), UserBean.class);
			// Only code 1 counts as success; any other code shows the server's msg and keeps the
			// screen open.
			if (userBean.code == 1) {
				TXShareFileUtil.getInstance().putString("user_token", userBean.data.token);
				TXShareFileUtil.getInstance().putString("user_head", userBean.data.head);
				TXShareFileUtil.getInstance().putString("user_birthday", userBean.data.birthday);
				TXShareFileUtil.getInstance().putString("user_sex", userBean.data.sex);

				// Posts the Integer 1 on the default EventBus so any subscriber to that event type
				// is told a login happened.
				EventBus.getDefault().post(1);

				// The push id is uploaded only if the token just stored is non-empty; with an
				// empty token the activity closes without that request.
				if (!TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_token", ""))) {
					configPush();
				}
				// The host activity closes without waiting for the push-id reply.
				getActivity().finish();
			} else {
				TXToastUtil.getInstatnce().showMessage(userBean.msg);
			}
		} else if (requestTag.equals("UPDATE_PUSHID")) {
			// Only code 1 is acted on; any other code is silently ignored.
			BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
			if (baseBean.code == 1) {
				String push = TXShareFileUtil.getInstance().getString("push_id", "");
				getActivity().finish();

				TXDebug.o("push", push);
				TXDebug.o(new Exception(), "上传pushid成功");
			}
		} else if (requestTag.equals("THIRD_LOGIN")) {
			UserBean userBean = new Gson().fromJson(jsonObject.toString(), UserBean.class);
			if (userBean.code == 1) {
				TXShareFileUtil.getInstance().putString("user_token", userBean.data.token);
				TXShareFileUtil.getInstance().putString("user_sex", userBean.data.sex);
				TXShareFileUtil.getInstance().putString("user_birthday", userBean.data.birthday);
				TXShareFileUtil.getInstance().putString("user_nickname", userBean.data.nickname);
				TXShareFileUtil.getInstance().putString("user_head", userBean.data.head);
				TXShareFileUtil.getInstance().putString("user_phone", userBean.data.phone);
				// is_bind "0" finishes the login directly and "1" opens BindingPhoneActivity
				// first; any other value stores the profile but leaves this screen open.
				if (userBean.data.is_bind.equals("0")) {

					EventBus.getDefault().post(1);

					getActivity().finish();
				} else if (userBean.data.is_bind.equals("1")) {
					startActivity(new Intent(getActivity(), BindingPhoneActivity.class));
					getActivity().finish();
				}
			} else {
				TXToastUtil.getInstatnce().showMessage(userBean.msg);
			}
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The social SDK shows Config.dialog while it works; it is set here and cleared in
		// onDestroy.
		api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
		mShareAPI = UMShareAPI.get(getActivity());

		Config.dialog = TXProgressDialog.createDialog(getActivity());

		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onDestroy() {
		// The sign-in SDK's static dialog would otherwise keep this screen.
		Config.dialog = null;
		super.onDestroy();
	}

	@Override
	public void initView(View rootView) {
		editPhone = (EditText) rootView.findViewById(R.id.editPhone);
		editPossword = (EditText) rootView.findViewById(R.id.editPossword);
		rootView.findViewById(R.id.imgEmptyPhone).setOnClickListener(this);
		rootView.findViewById(R.id.imgEmptyPossword).setOnClickListener(this);
		rootView.findViewById(R.id.txtWXLogin).setOnClickListener(this);
		rootView.findViewById(R.id.txtQQLogin).setOnClickListener(this);
		rootView.findViewById(R.id.txtSinaLogin).setOnClickListener(this);
		rootView.findViewById(R.id.btnLogin).setOnClickListener(this);
		rootView.findViewById(R.id.txtForgetPassword).setOnClickListener(this);
	}

	@Override
	public void updateView() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, UMShareAPI cannot deliver authorization results to
		// umAuthListener or getInfoAuthListener.
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends whatever push_id is stored, or an empty string if none; the reply is handled under
	 * "UPDATE_PUSHID".
	 */
	public void configPush() {
		UploadPushIdFactory uploadPushIdFactory = new UploadPushIdFactory();
		uploadPushIdFactory.setPushId(TXShareFileUtil.getInstance().getString("push_id", ""));
		String address = uploadPushIdFactory.getUrlWithQueryString(Constant.URL_UPDATE_PUSHID);
		QinZiManager.getInstance().makePostRequest(address, uploadPushIdFactory.create(), "UPDATE_PUSHID");
	}

	// 授权
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// Step one of social login: once authorized, loading is shown and the profile is
			// requested through getInfoAuthListener. A platform other than these three is ignored.
			if (platform.equals(SHARE_MEDIA.SINA)) {
				showLoadingAndStay();
				mShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.SINA, getInfoAuthListener);
			} else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
				showLoadingAndStay();
				mShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, getInfoAuthListener);
			} else if (platform.equals(SHARE_MEDIA.QQ)) {
				showLoadingAndStay();
				mShareAPI.getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, getInfoAuthListener);
			}

		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			// No hideLoading is needed here, as loading is only shown after authorization
			// completes.
			TXToastUtil.getInstatnce().showMessage("授权失败");

		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			TXToastUtil.getInstatnce().showMessage("取消授权");

		}
	};

	// 获取信息
	private UMAuthListener getInfoAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			if (platform.equals(SHARE_MEDIA.SINA)) {
				// This platform reports its user id as "uid", the other two as "openid"; a missing
				// key passes null to LoginFrom.
				LoginFrom(data.get("uid"), SINA);
				TXDebug.o("uid---------------------->", data.get("uid") + "");
			} else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
				LoginFrom(data.get("openid"), WX);
				TXDebug.o("openid---------------------->", data.get("openid") + "");
			} else if (platform.equals(SHARE_MEDIA.QQ)) {
				LoginFrom(data.get("openid"), QQ);
				TXDebug.o("openid---------------------->", data.get("openid") + "");
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			// Hides the loading shown in umAuthListener.onComplete, since no server request
			// follows.
			hideLoading();
			TXToastUtil.getInstatnce().showMessage("获取信息失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			hideLoading();
			TXToastUtil.getInstatnce().showMessage("取消获取信息");
		}
	};

	/**
	 * Posts the platform id and platform name; loading stays visible until onResponseSuccess hides
	 * it for "THIRD_LOGIN".
	 */
	private void LoginFrom(String open_id, String login_from) {
		WxOrQqOrSinaLoginFactory wxOrQqOrSinaLoginFactory = new WxOrQqOrSinaLoginFactory();
		wxOrQqOrSinaLoginFactory.setOpebId(open_id);
		wxOrQqOrSinaLoginFactory.setLoginfrom(login_from);
		String address = wxOrQqOrSinaLoginFactory.getUrlWithQueryString(Constant.URL_THIRD_LOGIN);
		QinZiManager.getInstance().makePostRequest(address, wxOrQqOrSinaLoginFactory.create(), "THIRD_LOGIN");
	}
}
