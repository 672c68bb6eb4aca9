/*
 * Hosts the points-shop screen as a two-tab TabHost kept in step with a ViewPager whose pages come
 * from IntegralShopFragmentAdapter. initView builds both: the pager gets its adapter and this
 * activity as page listener, and the TabHost gets two tabs whose indicators are inflated layouts
 * and whose content is the shared tabcontent placeholder. A tab tap moves the pager through
 * onTabChanged, and a page selection moves the tab through onPageSelected, so a tab index and a
 * pager position must mean the same page. The back button leaves through backPage.
 */
package com.quavira.qinzi.activity;

import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.quavira.qinzi.R;
import com.quavira.qinzi.adapter.IntegralShopFragmentAdapter;
import com.tincent.android.view.TXScrollabeViewPager;

/**
 * 积分商城
 */
public class IntegralShopActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener {

    private TXScrollabeViewPager viewPager;
    private TabHost tabHost;
    private ImageButton btnBack;
    private TextView txtTitle;
    private PagerAdapter pageAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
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
        setContentView(R.layout.activity_integral_shop);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        viewPager = (TXScrollabeViewPager) findViewById(R.id.pager);

        // The title text is blanked so the left drawable set next carries the heading.
        txtTitle.setText("");
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_jfsc, 0, 0, 0);

        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);

        viewPager.setScrollble(false);
        pageAdapter = new IntegralShopFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        viewPager.setOnPageChangeListener(this);
        // Keeps up to two pages on each side of the current one attached, which covers both tabs,
        // so switching between them does not rebuild either page.
        viewPager.setOffscreenPageLimit(2);

        // setup() must run before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity; without it addTab would fail.
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);
        tabHost.addTab(tabHost.newTabSpec("积分兑换").setIndicator(getLayoutInflater().inflate(R.layout.tab_integral_exchange, null)).setContent(android.R.id.tabcontent));
        tabHost.addTab(tabHost.newTabSpec("已兑换").setIndicator(getLayoutInflater().inflate(R.layout.tab_exchanged, null)).setContent(android.R.id.tabcontent));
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
        // The echo through onTabChanged targets the pager item that is already current, so the two
        // listeners settle after one round.
        tabHost.setCurrentTab(position);
        viewPager.setScrollble(false);
    }

    @Override
    public void onTabChanged(String arg0) {
        // Tab index maps straight to pager position: the first added tab shows page 0, the second
        // page 1.
        viewPager.setCurrentItem(tabHost.getCurrentTab());
    }

}
