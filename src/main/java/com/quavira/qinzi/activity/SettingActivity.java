/*
 * Settings screen with account rows, cache clearing, feedback and about links, and logout. The
 * password and phone rows open the login screen when no user_token is stored. Cache clearing asks
 * through a two-button AlertDialog, deletes the app cache and Constant.CACHE_DIR, then calls
 * updateView to show the new size. Logout sends a POST tagged LOGIN_OUT with the token. On
 * success, onResponseSuccess blanks the stored user fields, posts 2 on the default EventBus and
 * opens the login screen. updateView shows the cache size and hides the logout button and
 * llUserOperate when there is no token.
 */
package com.quavira.qinzi.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.bean.UserBean;
import com.quavira.qinzi.customer.AlertDialog;
import com.quavira.qinzi.factory.ExitLoginFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.DataCleanManager;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
    private ImageButton btnBack;
    private TextView txtTitle;
    private TextView txtExitLogin;
    /** 缓存大小 */
    private TextView txtCacheTip;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlUpdaePassword:
                // An empty stored token counts as logged out, so the login screen opens instead.
                if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_token", ""))) {
                    startActivity(new Intent(this, LoginRegisterActivity.class));
                } else {
                    startActivity(new Intent(this, UpdatePasswordActivity.class));
                }
                break;
            case R.id.rlUpdaePhone:
                if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_token", ""))) {
                    startActivity(new Intent(this, LoginRegisterActivity.class));
                } else {
                    startActivity(new Intent(this, UpdatePhoneActivity.class));
                }
                break;
            case R.id.rlCleanCache:
                // A size label reading "0.0Byte" means there is nothing to clear, so a toast
                // replaces the confirm dialog.
                if (!TextUtils.isEmpty(txtCacheTip.getText().toString())
                        && txtCacheTip.getText().toString().equals("0.0Byte")) {
                    TXToastUtil.getInstatnce().showMessage("目前应用没有缓存");
                } else {
                    final AlertDialog emptyDialog = new AlertDialog(SettingActivity.this,
                            R.style.alert_dialog);
                    emptyDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
                    emptyDialog.show();
                    emptyDialog.setMessage("您确定要清除缓存？");
                    emptyDialog.setAlertDialogListener("取消", "确定", new AlertDialog.DialogInterface() {

                        @Override
                        public void OnOkClickListener() {
                            emptyDialog.dismiss();
                            // If clearing throws, the error is printed and both the success toast
                            // and the refresh are skipped.
                            try {
                                DataCleanManager.clearAllCache(SettingActivity.this);
                                DataCleanManager.cleanCustomCache(Constant.CACHE_DIR);
                                TXToastUtil.getInstatnce().showMessage("清除成功");
                                // Re-reads the cache size and the login-dependent rows.
                                updateView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void OnCancelClickListener() {
                            emptyDialog.dismiss();
                        }
                    });
                }
                break;
            case R.id.txtFeedback:
                startActivity(new Intent(this, FeedBackActivity.class));
                break;
            case R.id.txtAboutPuTong:
                startActivity(new Intent(this, AboutPuTongActivity.class));
                break;
            case R.id.txtExitLogin:

                final AlertDialog exitDialog = new AlertDialog(SettingActivity.this,
                        R.style.alert_dialog);
                exitDialog.setMode(AlertDialog.MODE_TWO_BUTTON);
                exitDialog.show();
                exitDialog.setMessage("你确定要退出？");
                // exitLogin is started from OnCancelClickListener, while OnOkClickListener only
                // dismisses the dialog.
                exitDialog.setAlertDialogListener("确定", "取消", new AlertDialog.DialogInterface() {

                    @Override
                    public void OnOkClickListener() {
                        exitDialog.dismiss();
                    }

                    @Override
                    public void OnCancelClickListener() {
                        exitLogin();
                        exitDialog.dismiss();
                    }
                });

                break;
            case R.id.btnBack:
                backPage();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the logout request with the stored token; the reply arrives in onResponseSuccess under
     * the LOGIN_OUT tag.
     */
    private void exitLogin() {
        ExitLoginFactory loginOutFactory = new ExitLoginFactory();
        loginOutFactory
                .setToken(TXShareFileUtil.getInstance().getString("user_token", ""));
        String address = loginOutFactory.getUrlWithQueryString(Constant.URL_LOG_OUT);
        QinZiManager.getInstance().makePostRequest(address, loginOutFactory.create(), "LOGIN_OUT");
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(String requestTag, Object evt) {
        hideLoading();
        JSONObject jsonObject = (JSONObject) evt;
        if (requestTag.equals("LOGIN_OUT")) {
            Gson gson = new Gson();
            UserBean userBean = gson.fromJson(jsonObject.toString(), UserBean.class);
            // Local user data is cleared only after the server confirms with code 1.
            if (userBean.code == 1) {
                // 清空相关本地数据
                TXShareFileUtil.getInstance().putString("user_token", "");
                TXShareFileUtil.getInstance().putString("user_sex", "");
                TXShareFileUtil.getInstance().putString("user_birthday", "");
                TXShareFileUtil.getInstance().putString("user_nickname", "");
                TXShareFileUtil.getInstance().putString("user_head", "");
                TXShareFileUtil.getInstance().putString("user_phone", "");
                // Age is reset to "0" rather than to an empty string.
                TXShareFileUtil.getInstance().putString("user_age", "0");
                TXShareFileUtil.getInstance().putString("user_phone", "");
                // Posts the integer 2 on the default bus for any subscriber of Integer events.
                EventBus.getDefault().post(2);
                startActivity(new Intent(this,LoginRegisterActivity.class));
                // Closes settings after the login screen is started.
                backPage();
            } else {
                // On failure the stored data stays as it was and the server message is shown.
                TXToastUtil.getInstatnce().showMessage(userBean.msg);
            }
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        txtTitle = ((TextView) findViewById(R.id.txtTitle));
        txtCacheTip = ((TextView) findViewById(R.id.txtCacheTip));

        findViewById(R.id.rlUpdaePassword).setOnClickListener(this);
        findViewById(R.id.rlUpdaePhone).setOnClickListener(this);
        findViewById(R.id.rlCleanCache).setOnClickListener(this);
        findViewById(R.id.txtFeedback).setOnClickListener(this);
        findViewById(R.id.txtAboutPuTong).setOnClickListener(this);

        txtExitLogin = (TextView) findViewById(R.id.txtExitLogin);
        txtExitLogin.setOnClickListener(this);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        // The title text is cleared so only the icon set next shows.
        txtTitle.setText("");
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_set, 0, 0, 0);
    }

    @Override
    public void updateView() {
        try {
            // If reading the size fails, the error is printed and the label keeps its previous
            // text.
            txtCacheTip.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Login state comes only from whether a token is stored.
        if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_token", ""))) {
            // 未登录
            txtExitLogin.setVisibility(View.GONE);
            findViewById(R.id.llUserOperate).setVisibility(View.GONE);
        } else {
            txtExitLogin.setVisibility(View.VISIBLE);
            findViewById(R.id.llUserOperate).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

}
