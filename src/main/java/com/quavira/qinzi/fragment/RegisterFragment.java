/*
 * Registration screen that collects a phone number, an SMS verification code and a password typed
 * twice, then creates the account. The "get code" button starts a 60-second countdown, which
 * handleMessage advances one step per handler message, and sends a GET request for the code. The
 * register button checks every field, encrypts the password and sends a POST request. Both
 * requests go through QinZiManager with the tags "GET_VCODE" and "REGISTER", and onResponseSuccess
 * uses those same strings to tell the replies apart. An SMS broadcast receiver is registered in
 * initData and removed in onDestroy.
 */
package com.quavira.qinzi.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.Base64;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.activity.PerfactDataActivity;
import com.quavira.qinzi.bean.BaseBean;
import com.quavira.qinzi.bean.RegisterBean;
import com.quavira.qinzi.factory.GetVcodeFactory;
import com.quavira.qinzi.factory.RegisterFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.receiver.SmsReceiver;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.util.TXVerifyUtil;
import com.tincent.android.util.TXXXTEA;

import org.json.JSONObject;

public class RegisterFragment extends BaseFragment {

	private TextView txtGetVCord;
	private EditText editPhone, editVcord, editPossword, editAgainPossword;
	/**
	 * Seconds left before another code may be requested. The button shows "60s" on click, then 59
	 * down to 0 once per second; the next message takes it to -1, which resets it to 60 and
	 * re-enables the button.
	 */
	private int totalTime = 60;

	/**
	 * Kept so that onDestroy can unregister the same instance that initData registered.
	 */
	private SmsReceiver receiver;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgEmptyPhone:
			editPhone.setText("");
			break;
		case R.id.imgEmptyVCord:
			editVcord.setText("");
			break;
		case R.id.txtGetVCord:
			// An invalid number returns here, before the button is disabled or any request is
			// sent.
			if (!TXVerifyUtil.checkCellphone(editPhone)) {
				return;
			}
			showLoadingAndStay();
			// Disabling the button first stops repeated taps from starting a second countdown and
			// sending a second code request while one is running.
			txtGetVCord.setEnabled(false);
			txtGetVCord.setText(totalTime + "s");
			mHandler.sendEmptyMessageDelayed(0, 1000);
			getValidateCode();
			break;
		case R.id.imgEmptyPossword:
			editPossword.setText("");
			break;
		case R.id.imgEmptyAgainPossword:
			editAgainPossword.setText("");
			break;
		case R.id.btnRegister:
			// The checks short-circuit, so only the first failing field is reported and the rest
			// are not checked.
			if (!TXVerifyUtil.checkCellphone(editPhone)
					|| TXVerifyUtil.isEmpty(editVcord, "验证码")
					|| TXVerifyUtil.isEmpty(editPossword, "密码")
					|| TXVerifyUtil.isEmpty(editAgainPossword, "确认密码")) {
				return;
			}
			// Compares the raw text of both password fields; on a mismatch nothing is sent and no
			// loading view is shown.
			if (!editPossword.getText().toString()
					.equals(editAgainPossword.getText().toString())) {
				TXToastUtil.getInstatnce().showMessage("两次密码输入不一致");
				return;
			}
			// The loading view shown here is hidden by hideLoading at the start of
			// onResponseSuccess.
			showLoadingAndStay();
			register();

			break;
		default:
			break;
		}
	}

	/**
	 * Sends the phone and code as entered, but the password is XXTEA-encrypted with the
	 * 16-character key and then Base64-encoded with NO_WRAP, so the parameter has no line breaks.
	 */
	private void register() {
		RegisterFactory registerFactory = new RegisterFactory();
		registerFactory.setTelephone(editPhone.getText().toString());
		registerFactory.setVCode(editVcord.getText().toString());
		String pw = Base64.encodeToString(
				TXXXTEA.encrypt(editPossword.getText().toString().getBytes(),
						"YOUR_XXTEA_KEY16".getBytes()), Base64.NO_WRAP);
		registerFactory.setPassword(pw);
		String url = registerFactory
				.getUrlWithQueryString(Constant.URL_REGISTER);
		// The "REGISTER" tag must match the branch in onResponseSuccess, or the reply is ignored.
		QinZiManager.getInstance().makePostRequest(url,
				registerFactory.create(), "REGISTER");

	}

	/**
	 * Requests an SMS code for the entered phone; the reply comes back under the "GET_VCODE" tag.
	 */
	private void getValidateCode() {
		GetVcodeFactory getVcodeFactory = new GetVcodeFactory();
		getVcodeFactory.setTelephone(editPhone.getText().toString());
		String url = getVcodeFactory
				.getUrlWithQueryString(Constant.URL_GET_VCODE);
		QinZiManager.getInstance().makeGetRequest(url,
				getVcodeFactory.create(), "GET_VCODE");
	}

	private void registerListener() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		intentFilter.setPriority(Integer.MAX_VALUE); // 设置最高优先级
		receiver = new SmsReceiver();
		// Registered on the host activity, not the fragment, so it stays active until
		// unregisterListener runs.
		getActivity().registerReceiver(receiver, intentFilter);
	}

	/**
	 * Must only run after registerListener; Android throws IllegalArgumentException when
	 * unregistering a receiver that was never registered.
	 */
	private void unregisterListener() {
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * Each message is one countdown tick. It either shows the new count and posts the next tick
	 * one second later, or, once the count drops below zero, restores the button and resets
	 * totalTime for the next request.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		totalTime--;
		if (totalTime < 0) {
			totalTime = 60;
			mHandler.removeMessages(0);
			txtGetVCord.setEnabled(true);
			txtGetVCord.setText("获取验证码");
		} else {
			txtGetVCord.setText(totalTime + "s");
			mHandler.sendEmptyMessageDelayed(0, 1000);
		}

		return false;
	}

	/**
	 * The result is read as a JSONObject, turned back into text and parsed by Gson; code 1 means
	 * success in both branches.
	 */
	@Override
	public void onResponseSuccess(String tag, Object result) {
		hideLoading();
		JSONObject jsonObject = (JSONObject) result;
		if (tag.equals("GET_VCODE")) {
			BaseBean baseBean = new Gson().fromJson(jsonObject.toString(),
					BaseBean.class);
			if (baseBean.code == 1) {
				TXToastUtil.getInstatnce().showMessage("验证码已发送请稍候");
			} else {
				TXToastUtil.getInstatnce().showMessage(baseBean.msg);
			}
		} else if (tag.equals("REGISTER")) {

			RegisterBean registerBean = new Gson().fromJson(
					jsonObject.toString(), RegisterBean.class);
			if (registerBean.code == 1) {

				// The saved "user_token" is also what PushReceiver checks before it shows any push
				// notification.
				TXShareFileUtil.getInstance().putString(
						"user_token", registerBean.data.token);
				Intent intent = new Intent(getActivity(),
						PerfactDataActivity.class);
				startActivity(intent);
				// Finishing the host activity keeps the back button from returning to the
				// registration screen.
				getActivity().finish();
			} else {
				TXToastUtil.getInstatnce().showMessage(registerBean.msg);
			}

		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not attached here (false) because the fragment framework attaches it to the
		// container.
		return inflater.inflate(R.layout.fragment_register, container, false);
	}

	@Override
	public void initView(View view) {
		txtGetVCord = (TextView) view.findViewById(R.id.txtGetVCord);
		editPhone = (EditText) view.findViewById(R.id.editPhone);
		editVcord = (EditText) view.findViewById(R.id.editVcord);
		editPossword = (EditText) view.findViewById(R.id.editPossword);
		editAgainPossword = (EditText) view
				.findViewById(R.id.editAgainPossword);
		// All six views send clicks to onClick, whose cases must use these same ids.
		view.findViewById(R.id.imgEmptyPhone).setOnClickListener(this);
		view.findViewById(R.id.imgEmptyVCord).setOnClickListener(this);
		view.findViewById(R.id.imgEmptyPossword).setOnClickListener(this);
		view.findViewById(R.id.imgEmptyAgainPossword).setOnClickListener(this);
		view.findViewById(R.id.txtGetVCord).setOnClickListener(this);
		view.findViewById(R.id.btnRegister).setOnClickListener(this);

	}

	@Override
	public void initData() {
		registerListener();
	}

	@Override
	public void updateView() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerListener in initData so the SMS receiver does not outlive the
		// fragment.
		unregisterListener();
	}

}
