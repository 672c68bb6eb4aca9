/*
 * Changes the account phone number using a verification code. Tapping the code button checks the
 * new number, disables the button, starts a one-second countdown on mMainHandler and requests a
 * code tagged GET_VCODE. Submitting posts the new number, the code and the stored user token,
 * tagged UPDATE_PHONE. onResponseSuccess tells the two replies apart by tag, toasts either success
 * or the server msg, and leaves the screen after a successful change. totalTime is the countdown
 * state shared by onClick and handleMessage.
 */
package com.quavira.qinzi.activity;

import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.bean.BaseBean;
import com.quavira.qinzi.bean.UserBean;
import com.quavira.qinzi.factory.GetVcodeFactory;
import com.quavira.qinzi.factory.UpdatePhoneFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.util.TXVerifyUtil;

import org.json.JSONObject;

public class UpdatePhoneActivity extends BaseActivity {

	private ImageButton btnBack;
	private TextView txtTitle;
	private EditText editOldPhone;
	private EditText editPhone;
	private EditText editVcord;
	private TextView txtGetVCord;
	/**
	 * Seconds left on the code button. It is reset to 60 when the countdown ends, so the next tap
	 * starts over.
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
		case R.id.txtGetVCord:
			if (TXVerifyUtil.checkCellphone(editPhone)) {
				showLoading();
				// The button is re-enabled only when the countdown ends, so a second code request
				// cannot start while one is running.
				txtGetVCord.setEnabled(false);
				txtGetVCord
						.setText(String.valueOf(totalTime) + "s");
				// Message 0 starts the countdown, and each tick in handleMessage posts the next
				// one.
				mMainHandler.sendEmptyMessageDelayed(0, 1000);
				getValidateCode();
			}
			break;
		case R.id.imgEmptyOldPhone:
			editOldPhone.setText("");
			break;
		case R.id.btnSubmitUpdatePhone:
			// The old phone field is neither checked nor sent; only the new number and the code go
			// to the server.
			if (!TXVerifyUtil.isEmpty(editPhone, "新手机号")
					&& !TXVerifyUtil.isEmpty(editVcord, "验证码")) {
				submit();
			}
			break;
		case R.id.btnBack:
			backPage();
			break;
		default:
			break;
		}
	}

	private void submit() {
		UpdatePhoneFactory phoneFactory = new UpdatePhoneFactory();
		phoneFactory.setPhone(editPhone.getText().toString());
		phoneFactory.setToken(TXShareFileUtil.getInstance().getString(
				"user_token", ""));
		phoneFactory.setVcode(editVcord.getText().toString());
		String address = phoneFactory
				.getUrlWithQueryString(Constant.URL_UPDATE_PHONE);
		QinZiManager.getInstance().makePostRequest(address,
				phoneFactory.create(), "UPDATE_PHONE");
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Worked example: the tap shows 60s, and ticks show 59s down to 0s. The next tick takes
		// totalTime to -1, which resets it to 60, removes pending message 0 and re-enables the
		// button, so the lock lasts about 61 seconds.
		totalTime--;
		if (totalTime < 0) {
			totalTime = 60;
			mMainHandler.removeMessages(0);
			txtGetVCord.setEnabled(true);
			txtGetVCord.setText("获取验证码");
		} else {
			txtGetVCord.setText(String.valueOf(totalTime) + "s");
			mMainHandler.sendEmptyMessageDelayed(0, 1000);
		}
		return false;
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		// hideLoading runs before the tag check, so it applies to every reply, including the code
		// request's.
		hideLoading();
		JSONObject jsonObject = (JSONObject) evt;
		if (requestTag.equals("GET_VCODE")) {
			BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
			if (baseBean.code == 1) {
				TXToastUtil.getInstatnce().showMessage("验证码已发送请稍候");
			}else{
				TXToastUtil.getInstatnce().showMessage(baseBean.msg);
			}
		}else if (requestTag.equals("UPDATE_PHONE")) {
			UserBean userBean = new Gson().fromJson(jsonObject.toString(), UserBean.class);
			if (userBean.code == 1) {
				TXToastUtil.getInstatnce().showMessage("修改成功");
				backPage();
			}else{
				TXToastUtil.getInstatnce().showMessage(userBean.msg);
			}
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_update_phone);
	}

	@Override
	public void initData() {

	}

	/**
	 * 获取验证码
	 */
	private void getValidateCode() {
		GetVcodeFactory getVcodeFactory = new GetVcodeFactory();
		// The number is read again from the field at send time, which is the same value
		// checkCellphone just accepted.
		getVcodeFactory.setTelephone(editPhone.getText().toString());
		String address = getVcodeFactory
				.getUrlWithQueryString(Constant.URL_GET_VCODE);
		QinZiManager.getInstance().makeGetRequest(address,
				getVcodeFactory.create(), "GET_VCODE");

	}

	@Override
	public void initView() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		editOldPhone = (EditText) findViewById(R.id.editOldPhone);
		editPhone = (EditText) findViewById(R.id.editPhone);
		editVcord = (EditText) findViewById(R.id.editVcord);

		findViewById(R.id.imgEmptyOldPhone).setOnClickListener(this);
		txtGetVCord = (TextView) findViewById(R.id.txtGetVCord);
		txtGetVCord.setOnClickListener(this);
		findViewById(R.id.imgEmptyPhone).setOnClickListener(this);
		findViewById(R.id.imgEmptyVCord).setOnClickListener(this);
		findViewById(R.id.btnSubmitUpdatePhone).setOnClickListener(this);

		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		txtTitle.setText("");
		txtTitle.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.font_nv_xgsj, 0, 0, 0);
	}

	@Override
	public void updateView() {

	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

}
