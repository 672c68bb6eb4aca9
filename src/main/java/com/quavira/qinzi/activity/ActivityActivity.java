/*
 * Shows a paged list of activities from the server, with pull-to-refresh in both directions, and
 * opens ActivityDetailsActivity for a tapped row. The intent extras choose the title image and,
 * when fourActivity is true, a type filter for types 4, 5, 6 or 7. Paging state lives in lastId,
 * pageflag and hasNext. A pull-down or any button tap resets lastId to "0" and pageflag to 0,
 * while a pull-up sets pageflag to 1 and keeps the lastId the server returned. onResponseSuccess
 * then either replaces or extends activityList, depending on whether lastId was still "0". With no
 * network, only the no-network panel is shown and nothing is requested.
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

public class ActivityActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener {

    private ImageButton btnBack;
    private TextView txtTitle;

    private PullToRefreshListView listActivity;
    private ActivityAdapter activityAdapter;
    private LinearLayout llNoData;  //无数据
    private LinearLayout llNoNetWork;  //无网络
    private Button btnReLoad;
    private Button btnReTry;
    /**
     * Backs the adapter across pages; it is cleared only when a first-page response arrives.
     */
    private ArrayList<ActivityListBean.ActivityBean> activityList = new ArrayList<ActivityListBean.ActivityBean>();
    /**
     * Cursor sent with each request; "0" means the first page, otherwise it holds the lastid from
     * the previous response.
     */
    private String lastId = "0";
    /**
     * 1 when the server reported another page; any other value makes a pull-up end without a
     * request.
     */
    private int hasNext = 0;
    private int pageflag = 0;    //0下拉刷新    1上拉刷新
    private boolean isFourActivity;
    /**
     * Comes from the intent; 4, 5, 6 and 7 get their own title image, and any other value loads
     * the list under the text title.
     */
    private int activityType = 0;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_limittime_activity);
    }

    @Override
    public void initData() {
        // Read again on every call, because the retry button calls initData.
        isFourActivity = getIntent().getBooleanExtra("fourActivity", false);
        activityType = getIntent().getIntExtra("activityType", 0);
        if (!AndroidUtil.isNetworkAvailable(this)) {
            llNoNetWork.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            listActivity.setVisibility(View.GONE);
            txtTitle.setText("活动列表");
        } else {
            llNoNetWork.setVisibility(View.GONE);
            listActivity.setVisibility(View.VISIBLE);
            showLoading();
            if (activityType == 6) {
                txtTitle.setText("");
                txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_tqss, 0, 0, 0);
                getActivityList(activityType);
            } else if (activityType == 4) {
                txtTitle.setText("");
                txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_xqah, 0, 0, 0);
                getActivityList(activityType);
            } else if (activityType == 7) {
                txtTitle.setText("");
                txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_yczl, 0, 0, 0);
                getActivityList(activityType);
            } else if (activityType == 5) {
                txtTitle.setText("");
                txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_ylzj, 0, 0, 0);
                getActivityList(activityType);
            } else {
                txtTitle.setText("活动列表");
                getActivityList(0);
            }
        }
    }

    /**
     * 获取活动列表数据
     */
    private void getActivityList(int activityType) {
        ActivityListFactory listFactory = new ActivityListFactory();
        listFactory.setLastId(lastId);
        listFactory.setPageflag(pageflag);
        // Location comes from shared preferences, falling back to fixed default coordinates when
        // none has been stored.
        listFactory.setLatitude(TXShareFileUtil.getInstance().getString("LATITUDE", "34.21331580422574"));
        listFactory.setLongitude(TXShareFileUtil.getInstance().getString("LONGITUDE", "108.8895078067835"));
        listFactory.setProportion("480_320");
        // The type filter is added only when the caller set fourActivity; otherwise, or for a type
        // outside 4 to 7, the request carries no typeId. Example: activityType 6 with fourActivity
        // false gets the type 6 title image but an unfiltered list.
        if (isFourActivity) {
            if (activityType == 6) {
                listFactory.setTypeId(6);
            } else if (activityType == 4) {
                listFactory.setTypeId(4);
            } else if (activityType == 7) {
                listFactory.setTypeId(7);
            } else if (activityType == 5) {
                listFactory.setTypeId(5);
            }
        }
        String url = listFactory.getUrlWithQueryString(Constant.URL_ACTIVITY_LIST);
        // The tag ACTIVITY_LIST is what onResponseSuccess matches to handle the reply.
        QinZiManager.getInstance().makeGetRequest(url, listFactory.create(), "ACTIVITY_LIST");
    }

    @Override
    public void initView() {
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        btnReLoad = (Button) findViewById(R.id.btnReLoad);
        btnReTry = (Button) findViewById(R.id.btnReTry);
        listActivity = (PullToRefreshListView) findViewById(R.id.listLimitActivity);
        // BOTH enables pull-down refresh and pull-up loading; only the bottom loading layout gets
        // the custom labels.
        listActivity.setMode(PullToRefreshBase.Mode.BOTH);
        listActivity.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.list_footer_pull_loading));
        listActivity.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.list_footer_loading));
        listActivity.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.list_footer_release_loading));
        listActivity.setOnRefreshListener(this);

        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        btnReLoad.setOnClickListener(this);
        btnReTry.setOnClickListener(this);

        activityAdapter = new ActivityAdapter(this);
        listActivity.setAdapter(activityAdapter);
        listActivity.setOnItemClickListener(this);
    }

    @Override
    public void updateView() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Every button tap resets paging first, so reload and retry always fetch the first page
        // and replace the list.
        lastId = "0";
        pageflag = 0;
        switch (v.getId()) {
            case R.id.btnBack:
                backPage();
                break;
            case R.id.btnReLoad:
                showLoading();
                getActivityList(activityType);
                break;
            case R.id.btnReTry:
                initData();
                break;
        }
    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void onResponseFailed(TXResponseEvent evt) {
        super.onResponseFailed(evt);
        // A failed pull ends the list's refreshing state too.
        listActivity.onRefreshComplete();
    }

    @Override
    public void onResponseSuccess(String tag, Object jsonObject) {
        // The refreshing state ends for every tag, before any parsing.
        listActivity.onRefreshComplete();
        JSONObject object = (JSONObject) jsonObject;
        if (tag.equals("ACTIVITY_LIST")) {
            hideLoading();
            ActivityListBean bean = new Gson().fromJson(object.toString(), ActivityListBean.class);
            if (bean.code == 1) {
                // Checked before lastId is overwritten below, so it reflects the request just
                // answered: a pull-up sent with lastId "12" appends, and a pull-down sent with "0"
                // replaces.
                if (lastId.equals("0")) {
                    activityList.clear();
                }
                hasNext = bean.hasnext;
                lastId = bean.lastid;
                activityList.addAll(bean.data);
                activityAdapter.setData(activityList);

                // The empty panel appears only when the whole accumulated list is empty, not
                // merely the latest page.
                if (activityList.size() == 0) {
                    llNoData.setVisibility(View.VISIBLE);
                    listActivity.setVisibility(View.GONE);
                } else {
                    llNoData.setVisibility(View.GONE);
                    listActivity.setVisibility(View.VISIBLE);
                }
            } else {
                TXToastUtil.getInstatnce().showMessage(bean.msg);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        lastId = "0";
        pageflag = 0;
        showLoading();
        getActivityList(activityType);
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (hasNext == 1) {
            pageflag = 1;
            showLoading();
            getActivityList(activityType);
        } else {
            // No more pages: nothing is requested; instead, after 200 ms a no-more toast shows and
            // the pull-up spinner is stopped.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    TXToastUtil.getInstatnce().showMessage(R.string.no_more);
                    listActivity.onRefreshComplete();
                }
            }.sendEmptyMessageDelayed(0, 200);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position counts the header row the pull-to-refresh list adds, so one is subtracted to
        // index activityList; row 1 maps to the first activity.
        intent.putExtra("actid", activityList.get(position - 1).actid);
        intent.setClass(ActivityActivity.this, ActivityDetailsActivity.class);
        startActivity(intent);
    }
}
