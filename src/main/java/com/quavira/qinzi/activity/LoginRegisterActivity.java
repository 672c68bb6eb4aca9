/*
 * Shows login and registration as two pages of a ViewPager fed by LoginOrRegisterAdapter, with a
 * RadioGroup above it acting as the page switch. Checking a radio button moves the pager to
 * FRAGMENT_LOGIN or FRAGMENT_REGISTER, and any page change checks the matching button, so the
 * constants must match the adapter's page order. Activity results are passed on to the Umeng share
 * SDK, and the back image leaves through backPage.
 */
package com.quavira.qinzi.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavira.qinzi.R;
import com.quavira.qinzi.adapter.LoginOrRegisterAdapter;
import com.tincent.android.view.TXScrollabeViewPager;
import com.umeng.socialize.UMShareAPI;

public class LoginRegisterActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        ViewPager.OnPageChangeListener {

    private RadioGroup radioGroupLoginOrRegister;
    private RadioButton radioBtnLogin;
    private RadioButton radioBtnRegister;

    private TXScrollabeViewPager vpLoginOrRegister;
    private LoginOrRegisterAdapter loginOrRegisterAdapter;
    /**
     * Pager positions used by both listeners: 0 is the login page and 1 the register page.
     */
    public static final int FRAGMENT_LOGIN = 0;
    public static final int FRAGMENT_REGISTER = 1;


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                backPage();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(String requestTag, Object evt) {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login_register);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        // 返回键
        findViewById(R.id.imgBack).setOnClickListener(this);

        radioGroupLoginOrRegister = (RadioGroup) findViewById(R.id.radioGroupLoginOrRegister);
        radioGroupLoginOrRegister.setOnCheckedChangeListener(this);

        radioBtnLogin = (RadioButton) findViewById(R.id.radioBtnLogin);
        radioBtnRegister = (RadioButton) findViewById(R.id.radioBtnRegister);

        vpLoginOrRegister = (TXScrollabeViewPager) findViewById(R.id.vpLoginOrRegister);
        vpLoginOrRegister.setOnPageChangeListener(this);
        // Unlike the tab screens, setScrollble(true) is used here; page changes from any source
        // reach onPageSelected, which updates the radio buttons.
        vpLoginOrRegister.setScrollble(true);
        loginOrRegisterAdapter = new LoginOrRegisterAdapter(getSupportFragmentManager());
        vpLoginOrRegister.setAdapter(loginOrRegisterAdapter);
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Checking a button moves the pager; the resulting onPageSelected then checks the button
        // that is already checked, which ends the round.
        switch (checkedId) {
            case R.id.radioBtnLogin:
                vpLoginOrRegister.setCurrentItem(FRAGMENT_LOGIN);
                break;

            case R.id.radioBtnRegister:
                vpLoginOrRegister.setCurrentItem(FRAGMENT_REGISTER);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case FRAGMENT_LOGIN:
                radioGroupLoginOrRegister.check(R.id.radioBtnLogin);
                break;

            case FRAGMENT_REGISTER:
                radioGroupLoginOrRegister.check(R.id.radioBtnRegister);
                break;

            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng's social SDK completes the authorization and share flows it started from this
        // activity through this forwarded result; without it their callbacks do not fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
   
}
