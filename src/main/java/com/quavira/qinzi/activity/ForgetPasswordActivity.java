/*
 * Runs a password-reset screen where the user enters a phone number, requests a verification code,
 * and submits that code with a new password typed twice. onClick checks the fields and then starts
 * either the code request or the reset request through QinZiManager, each tagged with a string. A
 * one-second handler loop, driven by totalTime, counts down on the get-code label while the label
 * is disabled. Server replies arrive in onResponseSuccess, which branches on the same tag.
 */
package com.quavira.qinzi.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.Base64;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.bean.BaseBean;
import com.quavira.qinzi.bean.RegisterBean;
import com.quavira.qinzi.factory.GetVcodeFactory;
import com.quavira.qinzi.factory.RegisterFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.util.TXVerifyUtil;
import com.tincent.android.util.TXXXTEA;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {

	private ImageButton btnBack;
	private TextView txtTitle;
	private EditText editPhone;
	private EditText editVcord;
	private EditText editPossword;
	private EditText editAgainPossword;
	private TextView txtGetVCord;
	/**
	 * Seconds left on the get-code countdown. onClick shows it first, and handleMessage decrements
	 * it and resets it to 60 once it drops below zero.
	 */
	private int totalTime = 60;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgEmptyPhone:
			editPhone.setText("");
			break;
		case R.id.imgEmptyVCord:
			editVcord.setText("");
			break;
		// The label is disabled and the first tick is scheduled before the request goes out, so
		// the countdown runs whether or not the request succeeds. Only a failed phone check skips
		// all of it.
		case R.id.txtGetVCord:
			if (TXVerifyUtil.checkCellphone(editPhone)) {
				showLoading();
				txtGetVCord.setEnabled(false);
				txtGetVCord.setText(new StringBuilder().append(totalTime)
						.append("s").toString());
				mMainHandler.sendEmptyMessageDelayed(0, 1000);
				getValidateCode();
			}
			break;
		case R.id.imgEmptyPossword:
			editPossword.setText("");
			break;
		case R.id.imgEmptyAgainPossword:
			editAgainPossword.setText("");
			break;
		case R.id.btnSubmitForgetPw:
			if (TXVerifyUtil.checkCellphone(editPhone)
					&& !TXVerifyUtil.isEmpty(editVcord, "验证码")
					&& !TXVerifyUtil.isEmpty(editPossword, "密码")
					&& !TXVerifyUtil.isEmpty(editAgainPossword, "确认密码")) {

				// The two passwords must match exactly as typed. On a mismatch no request is sent
				// and loading is never shown.
				if (editPossword.getText().toString()
						.equals(editAgainPossword.getText().toString())) {
					showLoading();
					submit();

				} else {
					TXToastUtil.getInstatnce().showMessage("两次密码输入不一致");
				}

			}
			break;
		case R.id.btnBack:
			backPage();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Each tick decrements first. Starting from 60, the label reads 59 after one second and 0
		// after sixty. The sixty-first tick reaches -1, which restores 60 and re-enables the label
		// instead of scheduling another tick.
		totalTime--;
		if (totalTime < 0) {
			totalTime = 60;
			mMainHandler.removeMessages(0);
			txtGetVCord.setEnabled(true);
			txtGetVCord.setText("获取验证码");
		} else {
			txtGetVCord.setText(new StringBuilder().append(totalTime)
					.append("s").toString());
			mMainHandler.sendEmptyMessageDelayed(0, 1000);
		}
		return false;
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		// Loading is hidden before the tag is checked, so it clears for both requests. A code of 1
		// means success, and any other code shows the server's msg.
		hideLoading();
		JSONObject jsonObject = (JSONObject) evt;
		if (requestTag.equals("SEND_CODE")) {
			BaseBean baseBean = new Gson().fromJson(jsonObject.toString(),
					BaseBean.class);
			if (baseBean.code == 1) {
				TXToastUtil.getInstatnce().showMessage("验证码已发送请稍候");
			} else {
				TXToastUtil.getInstatnce().showMessage(baseBean.msg);
			}
		} else if (requestTag.equals("RSET_PW")) {
			RegisterBean restPsw = new Gson().fromJson(jsonObject.toString(),
					RegisterBean.class);
			if (restPsw.code == 1) {
				TXToastUtil.getInstatnce().showMessage("修改成功");
				// A successful reset leaves the screen by the same call the back button uses.
				backPage();
			} else {
				TXToastUtil.getInstatnce().showMessage(restPsw.msg);
			}
		}
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_forget_password);
	}

	@Override
	public void initData() {

	}

	private void submit() {
		RegisterFactory restPwFactory = new RegisterFactory();
		restPwFactory.setTelephone(editPhone.getText().toString());
		restPwFactory.setVCode(editVcord.getText().toString());
		// password is XXTEA-encrypted, then Base64-encoded without line wraps
		String pw = Base64
				.encodeToString(
						TXXXTEA.encrypt(editPossword.getText().toString()
								.getBytes(), "YOUR_XXTEA_KEY16".getBytes()),
						Base64.NO_WRAP);
		restPwFactory.setPassword(pw);
		String address = restPwFactory
				.getUrlWithQueryString(Constant.URL_RSET_PASSWORD);
		// The reset is a POST while the code request is a GET. The tag passed last must equal the
		// string tested in onResponseSuccess, or the reply is ignored.
		QinZiManager.getInstance().makePostRequest(address,
				restPwFactory.create(), "RSET_PW");

	}

	private void getValidateCode() {
		GetVcodeFactory getVcodeFactory = new GetVcodeFactory();
		getVcodeFactory.setTelephone(editPhone.getText().toString());
		String address = getVcodeFactory
				.getUrlWithQueryString(Constant.URL_SEND_CODE);
		QinZiManager.getInstance().makeGetRequest(address,
				getVcodeFactory.create(), "SEND_CODE");

	}

	@Override
	public void initView() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		editPhone = (EditText) findViewById(R.id.editPhone);
		editVcord = (EditText) findViewById(R.id.editVcord);
		editPossword = (EditText) findViewById(R.id.editPossword);
		editAgainPossword = (EditText) findViewById(R.id.editAgainPossword);
		txtGetVCord = (TextView) findViewById(R.id.txtGetVCord);

		findViewById(R.id.imgEmptyPhone).setOnClickListener(this);
		findViewById(R.id.imgEmptyVCord).setOnClickListener(this);
		findViewById(R.id.imgEmptyPossword).setOnClickListener(this);
		findViewById(R.id.imgEmptyAgainPossword).setOnClickListener(this);
		findViewById(R.id.btnSubmitForgetPw).setOnClickListener(this);

		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		// The title text is emptied, and a left-side drawable serves as the heading instead.
		txtTitle.setText("");
		txtTitle.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.font_nv_zhmm, 0, 0, 0);
		txtGetVCord.setOnClickListener(this);
	}

	@Override
	public void updateView() {

	}
}
