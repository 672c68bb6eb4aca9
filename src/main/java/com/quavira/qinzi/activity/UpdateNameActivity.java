/*
 * Lets the user edit the baby nickname and send it to the user edit endpoint. initData fills the
 * field from the userName extra, and the submit button checks that the field is not empty and then
 * posts it tagged USER_EDIT. On a successful reply the new name goes back to the caller in two
 * ways: as the editName result extra with RESULT_OK, and as an Integer 1 event on the default
 * EventBus.
 */
package com.quavira.qinzi.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.bean.UserBean;
import com.quavira.qinzi.factory.PerFactDataFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.util.TXVerifyUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class UpdateNameActivity extends BaseActivity {

	private ImageButton btnBack;
	private TextView btnSubmit;
	private TextView txtTitle;
	private EditText editName;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgEmptyName:
			editName.setText("");
			break;
		case R.id.btnSubmit:
			// isEmpty returning false means text is present. The loading view then stays until the
			// USER_EDIT reply hides it.
			if (!TXVerifyUtil.isEmpty(editName, "宝宝名称")) {
				showLoadingAndStay();
				submmit();
			}
			break;
		case R.id.btnBack:
			backPage();
			break;
		default:
			break;
		}
	}

	/**
	 * 宝宝昵称
	 */
	private void submmit() {
		PerFactDataFactory updateUserInfoFactory = new PerFactDataFactory();
		updateUserInfoFactory.setNickName(editName.getText().toString());
		String address = updateUserInfoFactory
				.getUrlWithQueryString(Constant.URL_USER_EDIT);
		QinZiManager.getInstance().makePostRequest(address,
				updateUserInfoFactory.create(), "USER_EDIT");
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		JSONObject jsonObject = (JSONObject) evt;
		if (requestTag.equals("USER_EDIT")) {
			hideLoading();
			UserBean userBean = new Gson().fromJson(jsonObject.toString(), UserBean.class);
			if (userBean.code == 1) {
				Intent intent = new Intent();
				intent.putExtra("editName", editName.getText().toString());
				// The event carries only the Integer 1, not the name, so subscribers have to get
				// the new name elsewhere.
				EventBus.getDefault().post(1);
				setResult(RESULT_OK, intent);
				backPage();
				TXToastUtil.getInstatnce().showMessage("修改成功");
			}else{
				TXToastUtil.getInstatnce().showMessage(userBean.msg);
			}
			
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_update_name);
	}

	@Override
	public void initData() {
		// Needs initView to have bound editName first, since the field would otherwise be null. A
		// missing extra leaves the field empty.
		editName.setText(getIntent().getStringExtra("userName"));
	}

	@Override
	public void initView() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnSubmit = (TextView) findViewById(R.id.btnSubmit);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		editName = (EditText) findViewById(R.id.editName);
		findViewById(R.id.imgEmptyName).setOnClickListener(this);

		btnBack.setVisibility(View.VISIBLE);
		btnSubmit.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		// The title text is cleared and the title is shown as a drawable image on its left.
		txtTitle.setText("");
		txtTitle.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.font_nv_tjxm, 0, 0, 0);
	}

	@Override
	public void updateView() {

	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

}
