/*
 * Lists time-limited activities in a pull-to-refresh list that pages through the server's results.
 * getActivityList builds a GET request from the paging state (lastId, pageflag) and the stored
 * location, tagged LIMIT_ACTIVITY_LIST; onResponseSuccess parses the reply with Gson, replaces or
 * extends limitActivityList, stores the next cursor and hasNext, and swaps between the list and
 * the no-data view. Pulling down resets the cursor and reloads, while pulling up asks for the next
 * page only while hasNext is 1. The reload and retry buttons rerun initData, which shows the
 * no-network view when offline, and tapping a row opens that activity's details by its actid.
 */
package com.quavira.qinzi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.adapter.ActivityAdapter;
import com.quavira.qinzi.bean.ActivityListBean;
import com.quavira.qinzi.factory.ActivityListFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.AndroidUtil;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 限时活动
 */
public class LimitTimeActivityActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private ImageButton btnBack;
    private TextView txtTitle;
    private LinearLayout llNoData;
    private LinearLayout llNoNetWork;
    private Button btnReLoad;
    private Button btnReTry;
    private PullToRefreshListView listLimitActivity;

    /**
     * Shared across pages: cleared only when a response arrives while lastId is still "0",
     * otherwise each page's beans are appended. The adapter is handed this same list after every
     * successful response.
     */
    private ArrayList<ActivityListBean.ActivityBean> limitActivityList = new ArrayList<ActivityListBean.ActivityBean>();
    private ActivityAdapter activityAdapter;
    /**
     * 0 asks for a fresh first page, 1 for the page after lastId; onPullUpToRefresh sets 1 and the
     * reset paths set 0.
     */
    private int pageflag = 0;
    /**
     * Paging cursor copied from the last response's lastid; "0" marks a first-page load and makes
     * the next response replace the list.
     */
    private String lastId = "0";
    /**
     * Copied from the response's hasnext; only the value 1 lets a pull-up fetch another page.
     */
    private int hasNext = 0;

    @Override
    public void onClick(View v) {

        // The paging reset runs before the switch, so a reload or retry always fetches the first
        // page.
        lastId = "0";
        pageflag = 0;

        switch (v.getId()) {
            case R.id.btnReLoad:
                initData();
                break;
            case R.id.btnReTry:
                initData();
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
        return false;
    }

    @Override
    public void onResponseFailed(TXResponseEvent evt) {
        super.onResponseFailed(evt);
        // A failed pull ends the list's refreshing state too.
        listLimitActivity.onRefreshComplete();
    }

    @Override
    public void onResponseSuccess(String requestTag, Object evt) {

        // The loading view and the pull spinner are cleared for every response, before the tag
        // is checked.
        hideLoading();
        listLimitActivity.onRefreshComplete();
        JSONObject jsonObject = (JSONObject) evt;
        if (requestTag.equals("LIMIT_ACTIVITY_LIST")) {

            Gson gson = new Gson();
            ActivityListBean activityBean = gson.fromJson(jsonObject.toString(),
                    ActivityListBean.class);
            if (activityBean.code == 1) {

                // Checked before lastId is overwritten below: a reply to a first-page request
                // clears old rows, while a follow-up page keeps them. Example: the first page
                // returns 10 beans with lastid "A" and hasnext 1; a pull-up then sends lastId "A"
                // with pageflag 1, and its 10 beans are appended to make 20.
                if (lastId.equals("0")) {
                    limitActivityList.clear();
                }

                hasNext = activityBean.hasnext;
                lastId = activityBean.lastid;

                // A null or empty data array adds nothing, yet the cursor, hasNext and the no-data
                // check below still update.
                if (activityBean.data != null && activityBean.data.size() > 0) {
                    limitActivityList.addAll(activityBean.data);
                }

                activityAdapter.setData(limitActivityList);

                // An empty list after merging, such as a first page with no beans, swaps the list
                // out for the no-data view.
                if (limitActivityList.size() == 0) {

                    llNoData.setVisibility(View.VISIBLE);
                    listLimitActivity.setVisibility(View.GONE);

                } else {

                    llNoData.setVisibility(View.GONE);
                    listLimitActivity.setVisibility(View.VISIBLE);
                }

            } else {
                // Any code other than 1 only shows the server's msg; the list and paging state
                // stay as they were.
                TXToastUtil.getInstatnce().showMessage(activityBean.msg);
            }
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_limittime_activity);
    }

    @Override
    public void initData() {

        // Being offline only changes which views show; the loading view and the request below
        // still run either way.
        if (!AndroidUtil.isNetworkAvailable(LimitTimeActivityActivity.this)) {
            llNoNetWork.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            listLimitActivity.setVisibility(View.GONE);
        } else {
            llNoNetWork.setVisibility(View.GONE);
            listLimitActivity.setVisibility(View.VISIBLE);
        }

        showLoadingAndStay();
        getActivityList();
    }

    @Override
    public void initView() {
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        btnReLoad = (Button) findViewById(R.id.btnReLoad);
        btnReTry = (Button) findViewById(R.id.btnReTry);
        listLimitActivity = (PullToRefreshListView) findViewById(R.id.listLimitActivity);

        // BOTH enables pull-down refresh and pull-up loading; the labels set next apply only to
        // the end (footer) loading layout, as getLoadingLayoutProxy(false, true) selects it.
        listLimitActivity.setMode(PullToRefreshBase.Mode.BOTH);
        listLimitActivity.getLoadingLayoutProxy(false, true)
                .setPullLabel(getString(R.string.list_footer_pull_loading));
        listLimitActivity.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel(
                        getString(R.string.list_footer_loading));
        listLimitActivity.getLoadingLayoutProxy(false, true)
                .setReleaseLabel(
                        getString(R.string.list_footer_release_loading));
        listLimitActivity.setOnRefreshListener(this);
        listLimitActivity.setOnItemClickListener(onActivityItemClickListener);

        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        btnReLoad.setOnClickListener(this);
        btnReTry.setOnClickListener(this);
        txtTitle.setText("");
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_xsyh, 0, 0, 0);

        activityAdapter = new ActivityAdapter(LimitTimeActivityActivity.this);
        listLimitActivity.setAdapter(activityAdapter);
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    /**
     * 获取活动列表
     */
    private void getActivityList() {

        ActivityListFactory activityListFactory = new ActivityListFactory();
        // Type 1 and isLimitTime 1 are fixed for this screen; only lastId and pageflag change
        // between calls.
        activityListFactory.setType(1);
        activityListFactory.setLastId(lastId);
        activityListFactory.setPageflag(pageflag);
        // Location comes from shared preferences under LATITUDE and LONGITUDE, with fixed fallback
        // coordinates when none are stored.
        activityListFactory.setLatitude(TXShareFileUtil.getInstance().getString(
                "LATITUDE", "34.21331580422574"));
        activityListFactory.setLongitude(TXShareFileUtil.getInstance().getString(
                "LONGITUDE",
                "108.8895078067835"));
        activityListFactory.setProportion("480_320");
        activityListFactory.setIsLimitTime(1);
        // The factory's fields build the query string, and the tag LIMIT_ACTIVITY_LIST is the one
        // onResponseSuccess matches to handle the reply.
        String url = activityListFactory.getUrlWithQueryString(Constant.URL_ACTIVITY_LIST);
        QinZiManager.getInstance().makeGetRequest(url, activityListFactory.create(),
                "LIMIT_ACTIVITY_LIST");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Unlike the buttons, a pull-down reloads without calling showLoadingAndStay.
        lastId = "0";
        pageflag = 0;
        getActivityList();
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // pageflag stays 1 afterwards until a pull-down or a button click resets it to 0.
        if (hasNext == 1) {
            pageflag = 1;
            getActivityList();
        } else {

            // With no next page no request is sent; the toast and the end of the pull run from
            // this one-off Handler 200 ms later instead of inside the callback.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    TXToastUtil.getInstatnce().showMessage(R.string.no_more);
                    listLimitActivity.onRefreshComplete();
                }
            };
            handler.sendEmptyMessageDelayed(0, 200);
        }
    }

    private AdapterView.OnItemClickListener onActivityItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent intent = new Intent();
            // Row positions run one ahead of limitActivityList indices here, so position 1 opens
            // the first bean; the bean's actid is the only extra ActivityDetailsActivity receives.
            intent.putExtra("actid", limitActivityList.get(position - 1).actid);
            intent.setClass(LimitTimeActivityActivity.this, ActivityDetailsActivity.class);
            startActivity(intent);
        }
    };
}
