/*
 * Changes the account password from an old, a new and a repeated new entry. The submit button runs
 * the checks in order. submit then encrypts the old and new values with XXTEA, Base64-encodes them
 * and posts them with the stored user token, tagged UPDATE_PASSWORD. onResponseSuccess hides the
 * loading view, then toasts success and leaves the screen when code is 1, or shows the server msg
 * otherwise.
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
import com.quavira.qinzi.factory.UpdatePasswordFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.util.TXVerifyUtil;
import com.tincent.android.util.TXXXTEA;

import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseActivity {

	private ImageButton btnBack;
	private TextView txtTitle;
	private EditText editOldPassword;
	private EditText editPossword;
	private EditText editAgainPossword;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgEmptyPossword:
			editPossword.setText("");
			break;
		case R.id.imgEmptyAgainPossword:
			editAgainPossword.setText("");
			break;
		case R.id.imgEmptyOldPassword:
			editOldPassword.setText("");
			break;
		case R.id.btnSubmitUpdatePw:
			// The && chain stops at the first empty field, so later fields are not checked once
			// one is empty.
			if (!TXVerifyUtil.isEmpty(editOldPassword, "旧密码")
					&& !TXVerifyUtil.isEmpty(editPossword, "密码")
					&& !TXVerifyUtil.isEmpty(editAgainPossword, "密码")) {
				// The comparison uses exact String.equals, so "abc" and "abc " count as different.
				// The repeated entry is only checked here and is never sent.
				if (editPossword.getText().toString()
						.equals(editAgainPossword.getText().toString())) {
					showLoadingAndStay();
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

	private void submit() {
		UpdatePasswordFactory passwordFactory = new UpdatePasswordFactory();
		// getBytes uses the platform default charset, and the same key bytes encrypt both the old
		// and the new password.
		byte[] oldpw = TXXXTEA.encrypt(editOldPassword.getText().toString()
				.getBytes(), "YOUR_XXTEA_KEY16".getBytes());
		// NO_WRAP keeps the Base64 text on one line with no trailing newline.
		String pw = Base64.encodeToString(oldpw, Base64.NO_WRAP);
		passwordFactory.setPassword(pw);

		byte[] encrypt = TXXXTEA.encrypt(editPossword.getText().toString()
				.getBytes(), "YOUR_XXTEA_KEY16".getBytes());
		String newpw = Base64.encodeToString(encrypt, Base64.NO_WRAP);
		// setRepassword receives the encrypted new password, while setPassword above holds the old
		// one.
		passwordFactory.setRepassword(newpw);
		// With no stored token, the empty string is sent.
		String token = TXShareFileUtil.getInstance().getString(
				"user_token", "");
		passwordFactory.setToken(token);
		String address = passwordFactory
				.getUrlWithQueryString(Constant.URL_UPDATE_PASSWORD);
		QinZiManager.getInstance().makePostRequest(address,
				passwordFactory.create(), "UPDATE_PASSWORD");
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		JSONObject jsonObject = (JSONObject) evt;
		if (requestTag.equals("UPDATE_PASSWORD")) {
			// hideLoading sits inside the tag check, so replies with other tags leave the loading
			// view showing.
			hideLoading();
			BaseBean baseBean = new Gson().fromJson(jsonObject.toString(),
					BaseBean.class);
			if (baseBean.code == 1) {
				TXToastUtil.getInstatnce().showMessage("修改成功");
				backPage();
			}else{
				TXToastUtil.getInstatnce().showMessage(baseBean.msg);
			}
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_update_password);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		editOldPassword = (EditText) findViewById(R.id.editOldPassword);
		editPossword = (EditText) findViewById(R.id.editPossword);
		editAgainPossword = (EditText) findViewById(R.id.editAgainPossword);

		findViewById(R.id.imgEmptyOldPassword).setOnClickListener(this);
		findViewById(R.id.imgEmptyPossword).setOnClickListener(this);
		findViewById(R.id.imgEmptyAgainPossword).setOnClickListener(this);
		findViewById(R.id.btnSubmitUpdatePw).setOnClickListener(this);

		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		txtTitle.setText("");
		txtTitle.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.font_nv_xgmm, 0, 0, 0);
	}

	@Override
	public void updateView() {

	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

}
