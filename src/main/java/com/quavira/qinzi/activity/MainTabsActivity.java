/*
 * Hosts the app's four main tabs as a TabHost kept in step with a ViewPager fed by
 * MainTabsFragmentAdapter, and handles the work done on arrival. initView starts the Umeng update
 * check, builds the pager and tabs and opens the home tab; initData asks the server for a holiday
 * reminder and routes the launching intent, while onNewIntent routes later intents. route forwards
 * notification extras to the matching detail screen. Bus events posted as strings trigger the push
 * id upload or update the new-message badge on the mine tab, and the back key needs two presses
 * within two seconds to exit.
 */
package com.quavira.qinzi.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.adapter.MainTabsFragmentAdapter;
import com.quavira.qinzi.bean.BaseBean;
import com.quavira.qinzi.bean.HomeHolidayRemindBean;
import com.quavira.qinzi.customer.HomeHolidayRemindDialog;
import com.quavira.qinzi.factory.HomeHolidayRemindFactory;
import com.quavira.qinzi.factory.UploadPushIdFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXScrollabeViewPager;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONObject;

public class MainTabsActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        TabHost.OnTabChangeListener {

    private TXScrollabeViewPager viewPager;
    private PagerAdapter pageAdapter;
    private LayoutInflater layoutInflater;
    private TabHost tabHost;
    /**
     * Created once in initView and reused: the holiday response shows it and onClick dismisses it.
     */
    private HomeHolidayRemindDialog holidayRemindDialog;
    //新消息
    private RelativeLayout rlNewMsg;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancle:
                // A click on a view with id btnCancle that reports to this activity closes the
                // holiday dialog.
                holidayRemindDialog.dismiss();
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

        hideLoading();
        JSONObject jsonObject = (JSONObject) evt;

        if (requestTag.equals("HOLIDAY_REMIND")) {

            Gson gson = new Gson();
            HomeHolidayRemindBean holidayRemindBean = gson.fromJson(jsonObject.toString(),
                    HomeHolidayRemindBean.class);
            if (holidayRemindBean.code == 1) {

                // The dialog appears only when the reminder carries a non-empty pic; it is shown
                // first and given the picture after.
                if (holidayRemindBean.data != null && holidayRemindBean.data.pic != null
                        && holidayRemindBean.data.pic.length() > 0) {
                    holidayRemindDialog.show();
                    holidayRemindDialog.setPic(holidayRemindBean.data.pic);
                }

            } else {
                TXToastUtil.getInstatnce().showMessage(holidayRemindBean.msg);
            }
        } 
        else if(requestTag.equals("UPDATE_PUSHID")) {
            
            Gson gson = new Gson();
            BaseBean baseBean = gson.fromJson(jsonObject.toString(),BaseBean.class);
            // Success is only logged; a reply with any other code produces no message.
            if (baseBean.code == 1) {
                TXShareFileUtil.getInstance().getString("push_id", "");
                TXDebug.o(new Exception(),"上传pushid成功");
            }
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_main_tabs);
    }

    @Override
    public void initData() {
        getHolidayRemind();
        // A notification tapped while the tabs were not running creates them with its extras.
        route(getIntent());
    }

    @Override
    public void initView() {
        // 自动更新
        UmengUpdateAgent.setUpdateOnlyWifi(false);// 非Wi-Fi网络下也提醒更新
        UmengUpdateAgent.update(this);

        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        viewPager = (TXScrollabeViewPager) findViewById(R.id.pager);

        viewPager.setScrollble(false);
        pageAdapter = new MainTabsFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        viewPager.setOnPageChangeListener(this);
        // A limit of four keeps the pages of all four tabs attached once created, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(4);

        layoutInflater = getLayoutInflater();
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);
        tabHost.addTab(tabHost.newTabSpec("首页").setIndicator(layoutInflater.inflate(R.layout.tab_home, null)).setContent(android.R.id.tabcontent));
        tabHost.addTab(tabHost.newTabSpec("活动").setIndicator(layoutInflater.inflate(R.layout.tab_activity, null)).setContent(android.R.id.tabcontent));
        tabHost.addTab(tabHost.newTabSpec("附近").setIndicator(layoutInflater.inflate(R.layout.tab_nearby, null)).setContent(android.R.id.tabcontent));
        // The mine tab's indicator is inflated on its own so its rlNewMsg badge can be kept for
        // onEventMainThread to show or hide.
        View mineTabView = layoutInflater.inflate(R.layout.tab_mine, null);
        rlNewMsg = (RelativeLayout)mineTabView.findViewById(R.id.rlNewMsg);
        tabHost.addTab(tabHost.newTabSpec("我的").setIndicator(mineTabView).setContent(android.R.id.tabcontent));
        // Opens on the page the adapter names FRAGMENT_HOME, which relies on the tab order above
        // matching the adapter's page order.
        tabHost.setCurrentTab(MainTabsFragmentAdapter.FRAGMENT_HOME);

        holidayRemindDialog = new HomeHolidayRemindDialog(this, R.style.alert_dialog);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        route(intent);
    }

    private void route(Intent intent) {
        // The actid and action checks are independent: an intent carrying both starts
        // ActivityDetailsActivity and also one of the message or signup screens.
        String actId = intent.getStringExtra("actid");
        if (actId != null && actId.length() > 0) {
            // The incoming intent itself is retargeted and started, so every extra it carries
            // travels to the detail screen; this putExtra writes back the value just read.
            intent.putExtra("actid", actId);
            intent.setClass(MainTabsActivity.this, ActivityDetailsActivity.class);
            startActivity(intent);
        }
        String token = TXShareFileUtil.getInstance().getString("user_token", "");
        // Message and signup routing happens only when a user_token is stored; without one the
        // action extra is ignored.
        if (!TextUtils.isEmpty(token)) {
            if (intent.getStringExtra("action") != null) {
                // Action values map to screens: system message to WebviewActivity, user message to
                // UserMessageDetailsActivity, activity to SignUpDetailsActivity; any other value
                // opens nothing.
                if (intent.getStringExtra("action").equals(Constant.ACTION_SYSTEM_MESSAGE)) {
                    intent.putExtra("msid", intent.getStringExtra("msid"));
                    intent.setClass(MainTabsActivity.this, WebviewActivity.class);
                    startActivity(intent);
                } else if (intent.getStringExtra("action").equals(Constant.ACTION_USER_MESSAGE)) {
                    intent.putExtra("msid", intent.getStringExtra("msid"));
                    intent.setClass(MainTabsActivity.this, UserMessageDetailsActivity.class);
                    startActivity(intent);
                } else if (intent.getStringExtra("action").equals(Constant.ACTION_ACTIVITY)) {
                    intent.putExtra("enid", intent.getStringExtra("enid"));
                    // Signup details opened from this path always get paystatus "1".
                    intent.putExtra("paystatus", "1");
                    intent.setClass(MainTabsActivity.this, SignUpDetailsActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // The echo through onTabChanged targets the item that is already current, so the pair
        // settles after one round.
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onTabChanged(String arg0) {

        viewPager.setCurrentItem(tabHost.getCurrentTab());
    }

    /**
     * Double-press exit state: mExitConfirm is set by the arming press, and mLastTime holds the
     * event time of the latest back press.
     */
    private boolean mExitConfirm = false;
    private long mLastTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long time = event.getEventTime();
                // A gap over 2000 ms disarms the confirm. Example: a press at 10000 shows the
                // toast and arms it; a press at 11500 (gap 1500) skips the block below and falls
                // through to default, letting super handle back; a press at 13000 instead (gap
                // 3000) shows the toast again.
                if (time - mLastTime > 2000) {
                    mExitConfirm = false;
                }
                mLastTime = time;
                // On the arming press the break leaves the switch with the key consumed; an
                // already armed press has no break, so control falls into default.
                if (!mExitConfirm) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    mExitConfirm = true;
                    result = true;
                    break;
                }
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;

    }
/**
 * 节日相关
 */

    private void getHolidayRemind() {

        HomeHolidayRemindFactory homeHolidayRemindFactory = new HomeHolidayRemindFactory();
        // The HOLIDAY_REMIND tag is the one onResponseSuccess matches to decide whether to show
        // the dialog.
        String url = homeHolidayRemindFactory.getUrlWithQueryString(Constant.URL_HOLIDAY_REMIND);
        QinZiManager.getInstance().makeGetRequest(url, homeHolidayRemindFactory.create(),
                "HOLIDAY_REMIND");
    }
    /***
     * 设置pushId
     */
    public void configPush() {
        // Sends the stored push_id, empty when none is stored, as a POST tagged UPDATE_PUSHID.
        UploadPushIdFactory uploadPushId = new UploadPushIdFactory();
        uploadPushId.setPushId(TXShareFileUtil.getInstance().getString("push_id", ""));
        String url = uploadPushId.getUrlWithQueryString(Constant.URL_UPDATE_PUSHID);
        QinZiManager.getInstance().makePostRequest(url, uploadPushId.create(), "UPDATE_PUSHID");
    }
    
    @Override
    public void onEventMainThread(Object evt) {

        super.onEventMainThread(evt);
        // Only String events are compared: set_push_id starts the upload, and refresh_msg re-reads
        // new_msg_count, showing the badge for any count above 0 and hiding it otherwise.
        if (evt instanceof String && evt.equals("set_push_id")) {//设置push_id
            configPush();
        }else if (evt instanceof String && evt.equals("refresh_msg")) {
            if (TXShareFileUtil.getInstance().getInt("new_msg_count", 0) > 0) {
                rlNewMsg.setVisibility(View.VISIBLE);
            } else {
                rlNewMsg.setVisibility(View.GONE);
            }
        } 
    }
}
