/*
 * Sends a feedback text together with a phone number to the server. Tapping the submit view checks
 * that both fields have text, shows a loading indicator and posts a FEEDBACK request through
 * QinZiManager. onResponseSuccess hides the indicator and leaves the screen on code 1; otherwise
 * it shows the server's message and keeps what was typed.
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
import com.quavira.qinzi.factory.FeedBackFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.util.TXVerifyUtil;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
    private ImageButton btnBack;
    private TextView btnSubmit;
    private TextView txtTitle;
    private EditText editFeedback;
    /**
     * Declared as a TextView; only its text is read, both for the empty check and for the request.
     */
    private TextView editMobile;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnSubmit = (TextView) findViewById(R.id.btnSubmit);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        editFeedback = (EditText) findViewById(R.id.editFeedback);
        editMobile = (TextView) findViewById(R.id.editMobile);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        // The submit control sits in the title bar and is made visible here.
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(this);
        txtTitle.setText("");
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_yjfk, 0, 0, 0);
    }

    @Override
    public void updateView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                backPage();
                break;
            case R.id.btnSubmit:
                // The checks run in order: the phone field is checked only when the feedback text
                // has content, and it is checked only for being empty, with no number format
                // check.
                if (!TXVerifyUtil.isEmpty(editFeedback, "意见") && !TXVerifyUtil.isEmpty(editMobile, "手机号")) {
                    showLoadingAndStay();
                    submit();
                }
                break;
        }
    }

    private void submit() {
        FeedBackFactory feedBackFactory = new FeedBackFactory();
        feedBackFactory.setTelephone(editMobile.getText().toString());
        feedBackFactory.setContent(editFeedback.getText().toString());
        String url = feedBackFactory.getUrlWithQueryString(Constant.URL_FEEDBACK);
        QinZiManager.getInstance().makePostRequest(url, feedBackFactory.create(), "FEEDBACK");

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
        JSONObject jsonObject = (JSONObject) resp;
        // The indicator is hidden only inside the FEEDBACK branch, so a reply with any other tag
        // leaves it showing.
        if(tag.equals("FEEDBACK")){
            hideLoading();
            BaseBean bean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
            if(bean.code==1){
                TXToastUtil.getInstatnce().showMessage("反馈成功");
                // The screen closes only on success, so after a failure the user can edit the text
                // and submit again.
                backPage();
            }else{
                TXToastUtil.getInstatnce().showMessage(bean.msg);
            }
        }
    }

}
