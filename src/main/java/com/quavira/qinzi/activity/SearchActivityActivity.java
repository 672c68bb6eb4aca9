/*
 * Lets the user search activities by keyword and keeps a short list of recent keywords. A search
 * starts from a txtSearch click or from picking a recent keyword. It first saves the keyword into
 * the list stored as JSON under "recent_search". It then sends a GET tagged SEARCH_ACTIVITY_LIST,
 * built from the paging cursor, the stored coordinates and the keyword. onResponseSuccess merges
 * each page into searchResultList and swaps the result list in for the recent panel; a pull down
 * restarts from the first page, and a pull up fetches the next page while the server reports more.
 * Each edit of the search box reloads the recent list from storage.
 */
package com.quavira.qinzi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.adapter.ActivityAdapter;
import com.quavira.qinzi.adapter.TextAdapter;
import com.quavira.qinzi.bean.ActivityListBean;
import com.quavira.qinzi.bean.RecentSearchBean;
import com.quavira.qinzi.factory.ActivityListFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.util.TXVerifyUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Search screen: the recent-search panel (llRecent) and the paged result list (listSearchResult)
 * take turns being visible in the same space.
 */
public class SearchActivityActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private ImageButton btnBack;
    
    private TextView txtSearch;

    private TextView txtRecentSearch;
    private EditText editSearchActivity;

    private TextView txtNoRecentSearch;

    private LinearLayout llRecent;
    private ListView listRecentSearch;

    private PullToRefreshListView listSearchResult;

    private TextAdapter recentSearchAdapter;

    /**
     * Recent keywords, oldest first; always written back to storage after a change and refilled
     * from storage by getLocalCache.
     */
    private ArrayList<String> searchList = new ArrayList<String>();
    /**
     * Results gathered across pages; cleared only when a first-page response arrives.
     */
    private ArrayList<ActivityListBean.ActivityBean> searchResultList = new ArrayList<ActivityListBean.ActivityBean>();
    private ActivityAdapter activityAdapter;
    /**
     * Paging cursor: "0" asks for the first page, and after each successful response it holds the
     * server's lastid, which the next pull-up request sends.
     */
    private String lastId = "0";

    /**
     * 1 when the last response reported another page; pull-up only requests more in that case.
     */
    private int hasNext = 0;

    /**
     * 0-顶部加载 1-底部加载
     */
    private int pageflag = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                backPage();
                break;
            case R.id.txtSearch:
                // 搜索
                if (!TXVerifyUtil.isEmpty(editSearchActivity, "关键字")) {
                    // Resetting the cursor makes onResponseSuccess drop earlier results before
                    // adding this page.
                    lastId = "0";
                    pageflag = 0;
                    showLoadingAndStay();
                    searchActivity();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the request from the shared paging fields and the trimmed keyword, so callers must
     * set lastId and pageflag before calling it; it also records the keyword as a recent search.
     */
    private void searchActivity() {
        addSearchListToLocal();
        ActivityListFactory activityListFactory = new ActivityListFactory();
        activityListFactory.setLastId(lastId);
        activityListFactory.setPageflag(pageflag);
        // Coordinates come from storage and fall back to fixed defaults when none were saved.
        activityListFactory.setLongitude(TXShareFileUtil.getInstance().getString("LONGITUDE",
                "108.8895078067835"));
        activityListFactory.setLatitude(TXShareFileUtil.getInstance().getString("LATITUDE",
                "34.21331580422574"));
        activityListFactory.setSearchTitle(editSearchActivity.getText().toString().trim());
        activityListFactory.setProportion("480_320");
        String address = activityListFactory.getUrlWithQueryString(Constant.URL_ACTIVITY_LIST);
        // The tag routes the reply to onResponseSuccess or onResponseFailed.
        QinZiManager.getInstance().makeGetRequest(address, activityListFactory.create(),
                "SEARCH_ACTIVITY_LIST");
    }

    /**
     * Adds the current text unless it is blank or already listed, then persists the list. The loop
     * adds at most once, because after the first add, contains is true on every later pass.
     * Example: nine stored entries plus a new keyword make ten, so index 0, the oldest, is removed
     * and nine remain.
     */
    private void addSearchListToLocal() {
        if (searchList.size() > 0) {
            for (int i = 0; i < searchList.size(); i++) {
                if (!searchList.contains(editSearchActivity.getText().toString())
                        && !editSearchActivity.getText().toString().trim().equals("")) {
                    searchList.add(editSearchActivity.getText().toString());
                }
            }
        } else {
            if (!editSearchActivity.getText().toString().trim().equals("")) {
                searchList.add(editSearchActivity.getText().toString());
            }
        }
        if (searchList.size() == 10) {
            searchList.remove(0);
        }
        // The adapter shares searchList through setData in getLocalCache, so notifying is enough
        // to redraw it.
        recentSearchAdapter.notifyDataSetChanged();
        RecentSearchBean searchBean = new RecentSearchBean();
        searchBean.recentSearch = searchList;
        Gson gson = new Gson();
        String recentSearch = gson.toJson(searchBean);
        // Saved under the same key that getLocalCache reads back.
        TXShareFileUtil.getInstance().putString("recent_search", recentSearch);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResponseFailed(TXResponseEvent evt) {
        super.onResponseFailed(evt);
        // A failed pull ends the list's refreshing state too.
        listSearchResult.onRefreshComplete();
    }

    @Override
    public void onResponseSuccess(String requestTag, Object evt) {
        // Both the loading view and the pull indicator stop before parsing, so they end even when
        // the code is not 1.
        hideLoading();
        listSearchResult.onRefreshComplete();
        JSONObject jsonObject = (JSONObject) evt;
        if (requestTag.equals("SEARCH_ACTIVITY_LIST")) {
            Gson gson = new Gson();
            ActivityListBean activityListBean = gson.fromJson(jsonObject.toString(),
                    ActivityListBean.class);
            if (activityListBean.code == 1) {
                // Checked before lastId is overwritten below; "0" marks a first-page reply, whose
                // results replace the old ones.
                if (lastId.equals("0")) {
                    searchResultList.clear();
                }
                hasNext = activityListBean.hasnext;
                lastId = activityListBean.lastid;
                // An empty page hides the list and shows the no-result text instead, unless earlier
                // pages are listed.
                if (activityListBean.data != null && activityListBean.data.size() > 0) {
                    listSearchResult.setVisibility(View.VISIBLE);
                    llRecent.setVisibility(View.GONE);
                    searchResultList.addAll(activityListBean.data);
                    activityAdapter.setData(searchResultList);
                } else if (searchResultList.size() == 0) {
                    listSearchResult.setVisibility(View.GONE);
                    llRecent.setVisibility(View.VISIBLE);
                    listRecentSearch.setVisibility(View.GONE);
                    txtNoRecentSearch.setVisibility(View.VISIBLE);
                    txtRecentSearch.setVisibility(View.GONE);
                    txtNoRecentSearch.setText("很抱歉，没有搜索到相关活动！");
                }
            } else {
                // Any code other than 1 shows the server's message and leaves the list as it was.
                TXToastUtil.getInstatnce().showMessage(activityListBean.msg);
            }
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_search_activity);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        // The title is hidden so the search box and button fill the header.
        findViewById(R.id.txtTitle).setVisibility(View.GONE);
        
        txtSearch = (TextView) findViewById(R.id.txtSearch);
        txtRecentSearch = (TextView) findViewById(R.id.txtRecentSearch);
        editSearchActivity = (EditText) findViewById(R.id.editSearchActivity);
        txtNoRecentSearch = (TextView) findViewById(R.id.txtNoRecentSearch);
        llRecent = (LinearLayout) findViewById(R.id.llRecent);
        listRecentSearch = (ListView) findViewById(R.id.listRecentSearch);
        listSearchResult = (PullToRefreshListView) findViewById(R.id.listSearchResult);
        // BOTH enables pull down (first page again) and pull up (next page).
        listSearchResult.setMode(PullToRefreshBase.Mode.BOTH);
        listSearchResult.getLoadingLayoutProxy(false, true).setPullLabel(
                getString(R.string.list_footer_pull_loading));
        listSearchResult.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.list_footer_loading));
        listSearchResult.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.list_footer_release_loading));
        listSearchResult.setOnRefreshListener(this);
        listSearchResult.setOnItemClickListener(onActivityItemClickListener);

        txtSearch.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.VISIBLE);
        editSearchActivity.setVisibility(View.VISIBLE);
        editSearchActivity.addTextChangedListener(watcher);
        txtSearch.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        recentSearchAdapter = new TextAdapter(this);
        listRecentSearch.setAdapter(recentSearchAdapter);
        
        // Fills and shows the recent panel from storage before any search runs.
        isShowRecentList();

        activityAdapter = new ActivityAdapter(this);
        listSearchResult.setAdapter(activityAdapter);

        listRecentSearch.setOnItemClickListener(this);
    }

    /**
     * Reloads recent keywords from storage, then shows either the list with its heading or the
     * empty text, depending on the adapter count.
     */
    private void isShowRecentList() {
        getLocalCache();
        if (recentSearchAdapter.getCount() > 0) {
            listRecentSearch.setVisibility(View.VISIBLE);
            txtNoRecentSearch.setVisibility(View.GONE);
            txtRecentSearch.setVisibility(View.VISIBLE);
        } else {
            txtRecentSearch.setVisibility(View.GONE);
            listRecentSearch.setVisibility(View.GONE);
            txtNoRecentSearch.setVisibility(View.VISIBLE);
        }
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the box brings the recent panel back in place of the results.
            if (editSearchActivity.getText().toString().trim().length() == 0) {
                listSearchResult.setVisibility(View.GONE);
                llRecent.setVisibility(View.VISIBLE);
            }
            // Runs on every change; it also restores the heading and list that the no-result
            // branch hid.
            isShowRecentList();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Refills searchList from stored JSON. A null parse result leaves it empty, and malformed JSON
     * is printed and also leaves it empty.
     */
    private void getLocalCache() {
        searchList.clear();
        String recentSearch = TXShareFileUtil.getInstance().getString("recent_search", "");
        Gson gson = new Gson();
        RecentSearchBean searchBean;
        try {
            searchBean = gson.fromJson(recentSearch, RecentSearchBean.class);

            if (searchBean != null) {
                searchList.addAll(searchBean.recentSearch);
                recentSearchAdapter.setData(searchList);
                recentSearchAdapter.notifyDataSetChanged();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    private AdapterView.OnItemClickListener onActivityItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            // The pull-to-refresh list counts its header as position 0, so position 1 maps to
            // index 0 of searchResultList.
            intent.putExtra("actid", searchResultList.get(position - 1).actid);
            intent.setClass(SearchActivityActivity.this, ActivityDetailsActivity.class);
            startActivity(intent);
        }
    };
    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    /**
     * Picking a recent keyword puts it in the box with the cursor at its end, then runs a
     * first-page search for it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        lastId = "0";
        pageflag = 0;
        editSearchActivity.setText(searchList.get(position));
        editSearchActivity.setSelection(searchList.get(position).length());
        // 记录到本地
        addSearchListToLocal();
        // 根据关键字搜索
        showLoadingAndStay();
        searchActivity();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only runs with a non-empty keyword; it refetches the first page.
        if (!TXVerifyUtil.isEmpty(editSearchActivity, "关键字")) {
            lastId = "0";
            pageflag = 0;
            searchActivity();
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        if (!TXVerifyUtil.isEmpty(editSearchActivity, "关键字")) {
            // The next page uses the lastId from the previous reply, with pageflag 1 for a bottom
            // load.
            if (hasNext == 1) {
                pageflag = 1;
                searchActivity();
            } else {
                // With no more pages, the no-more toast and the end of the refresh are posted 200
                // ms later on this thread's looper.
                new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        TXToastUtil.getInstatnce().showMessage(R.string.no_more);
                        listSearchResult.onRefreshComplete();
                    };
                }.sendEmptyMessageDelayed(0, 200);
            }
        }
    }

}
