/*
 * Collects a phone number, a verification code and a password entered twice, then asks the server
 * to send a code and to bind the number to the account held in the stored user_token. onClick
 * checks the input, shows a loading indicator and sends one of two tagged requests through
 * QinZiManager. onResponseSuccess tells the replies apart by the tags GET_VCODE and BIND. A
 * successful bind stores the returned token and profile fields, opens PerfactDataActivity and
 * finishes this screen; a failed bind, or leaving by the back button, empties user_token.
 */
package com.quavira.qinzi.activity;

import android.content.Intent;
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
import com.quavira.qinzi.bean.UserBean;
import com.quavira.qinzi.factory.BindPhoneFactory;
import com.quavira.qinzi.factory.GetVcodeFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.util.TXVerifyUtil;
import com.tincent.android.util.TXXXTEA;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class BindingPhoneActivity extends BaseActivity {

    private ImageButton btnBack;
    private TextView txtTitle;
    /**
     * Input fields read only when a request is built: editPhone feeds both requests, while
     * editVcord and the two password fields feed only the bind request.
     */
    private EditText editPhone;
    private EditText editVcord;
    private EditText editPossword;
    private EditText editAgainPossword;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_binding_phone);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnBack.setVisibility(View.VISIBLE);
        // The back button is reused as a close control, so it gets a different icon but keeps the
        // same click handling.
        btnBack.setImageResource(R.drawable.icon_close_selecter);
        btnBack.setOnClickListener(this);
        // The title is shown as an image, so the text is emptied and the drawable is placed on the
        // left.
        txtTitle.setText("");
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_bdsj, 0, 0, 0);
        editPhone = (EditText) findViewById(R.id.editPhone);
        editVcord = (EditText) findViewById(R.id.editVcord);
        editPossword = (EditText) findViewById(R.id.editPossword);
        editAgainPossword = (EditText) findViewById(R.id.editAgainPossword);
        // Each of these four views empties its matching input field in onClick.
        findViewById(R.id.imgEmptyPhone).setOnClickListener(this);
        findViewById(R.id.imgEmptyVCord).setOnClickListener(this);
        findViewById(R.id.imgEmptyPossword).setOnClickListener(this);
        findViewById(R.id.imgEmptyAgainPossword).setOnClickListener(this);
        findViewById(R.id.txtGetVCord).setOnClickListener(this);
        findViewById(R.id.btnRegister).setOnClickListener(this);
    }

    @Override
    public void updateView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgEmptyPhone:
                editPhone.setText("");
                break;
            case R.id.imgEmptyVCord:
                editVcord.setText("");
                break;
            case R.id.imgEmptyPossword:
                editPossword.setText("");
                break;
            case R.id.imgEmptyAgainPossword:
                editAgainPossword.setText("");
                break;
            case R.id.txtGetVCord:
                // The code request goes out only when checkCellphone accepts the number; otherwise
                // no loading indicator is shown and nothing is sent.
                if (TXVerifyUtil.checkCellphone(editPhone)) {
                    showLoadingAndStay();
                    getValidateCode();
                }
                break;
            case R.id.btnRegister:
                // The && chain stops at the first failed check, so the fields are checked in
                // order. Only after all of them pass are the two passwords compared as exact
                // strings; for example "abc" and "abc " differ, which shows the mismatch toast and
                // sends no request.
                if (TXVerifyUtil.checkCellphone(editPhone) &&
                        !TXVerifyUtil.isEmpty(editVcord, "验证码") &&
                        !TXVerifyUtil.isEmpty(editPossword, "密码") &&
                        !TXVerifyUtil.isEmpty(editAgainPossword, "确认密码")) {
                    if (editPossword.getText().toString().equals(editAgainPossword.getText().toString())) {
                        showLoadingAndStay();
                        bindPhone();
                    } else {
                        TXToastUtil.getInstatnce().showMessage("您输入的密码不相同");
                    }
                }
                break;
            case R.id.btnBack:
                backPage();
                // The token is emptied after backPage, so leaving without binding leaves
                // user_token empty in shared storage.
                TXShareFileUtil.getInstance().putString("user_token", "");
                break;
        }
    }


    private void bindPhone() {
        BindPhoneFactory bindPhoneFactory = new BindPhoneFactory();
        bindPhoneFactory.setTelephone(editPhone.getText().toString());
        bindPhoneFactory.setVCode(editVcord.getText().toString());
        // The token is read from shared storage, so it must be stored before this request is
        // built; if there is no entry, an empty string is sent.
        bindPhoneFactory.setToken(TXShareFileUtil.getInstance().getString("user_token", ""));
        // the password is sent XXTEA-encrypted and Base64-encoded
        String entryData = Base64.encodeToString(TXXXTEA.encrypt(editPossword.getText().toString().getBytes(), "YOUR_XXTEA_KEY16".getBytes()), Base64.NO_WRAP);
        bindPhoneFactory.setPassword(entryData);
        String url = bindPhoneFactory.getUrlWithQueryString(Constant.URL_BIND);
        // The tag BIND comes back to onResponseSuccess and selects the bind branch there.
        QinZiManager.getInstance().makePostRequest(url, bindPhoneFactory.create(), "BIND");
    }

    private void getValidateCode() {
        GetVcodeFactory getVcodeFactory = new GetVcodeFactory();
        getVcodeFactory.setTelephone(editPhone.getText().toString());
        String url = getVcodeFactory.getUrlWithQueryString(Constant.URL_GET_VCODE);
        QinZiManager.getInstance().makeGetRequest(url, getVcodeFactory.create(), "GET_VCODE");
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(String tag, Object resp) {
        // The indicator is hidden before the tag is checked, so the showLoadingAndStay from either
        // request ends on any successful reply.
        hideLoading();
        // The reply is expected as a JSONObject and is turned back into text so Gson can map it
        // onto a bean.
        JSONObject jsonObject = (JSONObject) resp;
        if (tag.equals("GET_VCODE")) {
            BaseBean bean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
            // Only code 1 counts as success; any other code shows the server's msg text.
            if (bean.code == 1) {
                TXToastUtil.getInstatnce().showMessage("验证码已发送请稍候");
            } else {
                TXToastUtil.getInstatnce().showMessage(bean.msg);
            }
        } else if (tag.equals("BIND")) {
            UserBean userBean = new Gson().fromJson(jsonObject.toString(), UserBean.class);
            if (userBean.code == 1) {
                // The token returned for the bound account replaces the one used for the request,
                // and each profile field is stored under its own key.
                TXShareFileUtil.getInstance().putString("user_token", userBean.data.token);
                TXShareFileUtil.getInstance().putString("user_sex", userBean.data.sex);
                TXShareFileUtil.getInstance().putString("user_birthday", userBean.data.birthday);
                TXShareFileUtil.getInstance().putString("user_nickname", userBean.data.nickname);
                TXShareFileUtil.getInstance().putString("user_head", userBean.data.head);
                TXShareFileUtil.getInstance().putString("user_phone", userBean.data.phone);
                startActivity(new Intent(
                        BindingPhoneActivity.this, PerfactDataActivity.class));
                // Integer 1 is posted on the default EventBus after PerfactDataActivity is started
                // and before this screen finishes.
                EventBus.getDefault().post(1);
                finish();
            } else {
                // On a failed bind the token is emptied and integer 2 is posted, so a retry from
                // this screen would send an empty token.
                TXShareFileUtil.getInstance().putString("user_token", "");
                EventBus.getDefault().post(2);
                TXToastUtil.getInstatnce().showMessage(userBean.msg);
            }
        }
    }

}
