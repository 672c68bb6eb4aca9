/*
 * Shows the user's collected activities in a pull-to-refresh list with swipe menus, loaded one
 * page at a time by a cursor the server returns. Page requests use the tag USER_COLLECTS and
 * removals use UNCOLLECT_ACTIVITY. Both replies arrive in onResponseSuccess, which updates
 * myFavoriteList, the adapter and the empty-state panel. Paging state is held in lastId, pageflag
 * and hasNext: setting lastId to "0" makes the next reply replace the list, while a pull up with
 * hasNext == 1 appends to it. clickPosition carries the swiped row from onMenuItemClick to the
 * removal reply.
 */
package com.quavira.qinzi.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.adapter.CollectListAdapter;
import com.quavira.qinzi.bean.BaseBean;
import com.quavira.qinzi.bean.MyFavoriteBean;
import com.quavira.qinzi.factory.CollectionActivityFactory;
import com.quavira.qinzi.factory.GetMyFavoriteFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.AndroidUtil;
import com.quavira.qinzi.view.AccountSwipeMenu;
import com.quavira.qinzi.view.PullToRefreshSwipeListView;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class CollectActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<SwipeMenuListView>, SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener {
    private ImageButton btnBack;
    private TextView tvTitle;
    private LinearLayout llNoData;
    private LinearLayout llNoNetWork;
    private Button btnReLoad;
    private Button btnReTry;
    private PullToRefreshSwipeListView pullToRefreshListView;
    private SwipeMenuListView swipeMenuListView;
    private AccountSwipeMenu swipeMenu;
    private CollectListAdapter collectListAdapter;
    /**
     * The same list instance is handed to the adapter after every change, so the rows shown always
     * match this list.
     */
    public ArrayList<MyFavoriteBean.MyFavorite> myFavoriteList = new ArrayList<>();
    /**
     * Copied from the last page reply; 1 means the server has more pages, and any other value
     * makes a pull up only show the no-more toast.
     */
    private int hasNext;
    /**
     * Page cursor sent to the server; "0" marks a first-page request, so the reply clears the list
     * before adding rows.
     */
    private String lastId = "0";
    /**
     * Sent with each page request: 0 for a refresh or first load, 1 for loading the next page
     * after lastId.
     */
    private int pageflag = 0;
    /**
     * Index into myFavoriteList of the last swiped or tapped row; it stays -1 until one is chosen.
     */
    private int clickPosition = -1;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_collect);
    }

    @Override
    public void initData() {
        // The network check only picks which panel is visible; the page request below is sent
        // either way.
        if (!AndroidUtil.isNetworkAvailable(this)) {
            llNoNetWork.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.GONE);
        } else {
            llNoNetWork.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
        }
        showLoading();
        getMyFavorite();
    }

    @Override
    public void initView() {
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        tvTitle = (TextView) findViewById(R.id.txtTitle);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        btnReLoad = (Button) findViewById(R.id.btnReLoad);
        btnReTry = (Button) findViewById(R.id.btnReTry);
        pullToRefreshListView = (PullToRefreshSwipeListView) findViewById(R.id.pullToRefreshListView);
        // BOTH turns on pull-down refresh and pull-up loading; the labels below are set only on
        // the end (footer) loading layout.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.list_footer_pull_loading));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.list_footer_loading));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.list_footer_release_loading));
        pullToRefreshListView.setOnRefreshListener(this);
        collectListAdapter = new CollectListAdapter(this);
        pullToRefreshListView.setAdapter(collectListAdapter);

        tvTitle.setText("");
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_wdsc, 0, 0, 0);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        swipeMenu = new AccountSwipeMenu(this);
        // The swipe menu is attached to the inner SwipeMenuListView, while item clicks are set on
        // the pull-to-refresh wrapper.
        swipeMenuListView = pullToRefreshListView.getRefreshableView();
        swipeMenuListView.setMenuCreator(swipeMenu);
        swipeMenuListView.setOnMenuItemClickListener(this);
        pullToRefreshListView.setOnItemClickListener(this);
        btnReLoad.setOnClickListener(this);
        btnReTry.setOnClickListener(this);

    }

    @Override
    public void updateView() {

    }

    @Override
    public void onClick(View v) {
        // The cursor is reset before the switch, on every click including back, so reload and
        // retry always fetch the first page again.
        lastId = "0";
        pageflag = 0;
        switch (v.getId()) {
            case R.id.btnBack:
                backPage();
                break;
            case R.id.btnReLoad:
                initData();
                break;
            case R.id.btnReTry:
                initData();
                break;
        }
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
    public void onResponseFailed(TXResponseEvent evt) {
        super.onResponseFailed(evt);
        // A failed pull ends the list's refreshing state too.
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onResponseSuccess(String tag, Object resp) {
        hideLoading();
        // Both the loading dialog and the list's refresh indicator end before the tag is checked,
        // whichever request replied.
        pullToRefreshListView.onRefreshComplete();
        JSONObject jsonObject = (JSONObject) resp;
        if (tag.equals("USER_COLLECTS")) {
            MyFavoriteBean bean = new Gson().fromJson(jsonObject.toString(), MyFavoriteBean.class);
            if (bean.code == 1) {
                // lastId is checked before the reply overwrites it. For example, a pull down sets
                // "0", so the reply replaces every row; lastId then becomes bean.lastid, so the
                // next pull up appends.
                if (lastId.equals("0")) {
                    myFavoriteList.clear();
                }
                hasNext = bean.hasnext;
                lastId = bean.lastid;
                myFavoriteList.addAll(bean.data);
                collectListAdapter.setDataList(myFavoriteList);
                collectListAdapter.notifyDataSetChanged();
            } else {
                TXToastUtil.getInstatnce().showMessage(bean.msg);
            }
        }else if(tag.equals("UNCOLLECT_ACTIVITY")){
            BaseBean bean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
            if (bean.code == 1) {
                TXToastUtil.getInstatnce().showMessage("取消收藏成功");
                // The local list drops the row recorded by onMenuItemClick without fetching the
                // list again.
                myFavoriteList.remove(clickPosition);
                collectListAdapter.setDataList(myFavoriteList);
                collectListAdapter.notifyDataSetChanged();
            }else{
                TXToastUtil.getInstatnce().showMessage(bean.msg);
            }
        }
        // The empty state is checked after every reply; for example, removing the only collected
        // row leaves size 0 and shows llNoData instead of the list.
        if (myFavoriteList.size() == 0) {
            llNoData.setVisibility(View.VISIBLE);
            pullToRefreshListView.setVisibility(View.GONE);
        } else {
            llNoData.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
        }
    }

    private void getMyFavorite() {
        GetMyFavoriteFactory getMyFavoriteFactory = new GetMyFavoriteFactory();
        getMyFavoriteFactory.setLastId(lastId);
        getMyFavoriteFactory.setPageflag(pageflag);
        // The coordinates come from shared storage, with fixed fallback strings used when none are
        // stored.
        getMyFavoriteFactory.setLatitude(TXShareFileUtil.getInstance().getString("LATITUDE", "34.21331580422574"));
        getMyFavoriteFactory.setLongitude(TXShareFileUtil.getInstance().getString("LONGITUDE", "108.8895078067835"));
        String url = getMyFavoriteFactory.getUrlWithQueryString(Constant.URL_USER_COLLECTS);
        QinZiManager.getInstance().makeGetRequest(url, getMyFavoriteFactory.create(), "USER_COLLECTS");
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // The row is recorded here because the removal reply only knows its tag, not which row was
        // swiped.
        clickPosition = position;
        showLoading();
        requestCancelCollection(myFavoriteList.get(position).actid);
        return false;
    }

    private void requestCancelCollection(String actid) {
        CollectionActivityFactory collectionActivityFactory = new CollectionActivityFactory();
        collectionActivityFactory.setActId(actid);
        String url = collectionActivityFactory.getUrlWithQueryString(Constant.URL_UNCOLLECT_ACTIVITY);
        QinZiManager.getInstance().makePostRequest(url, collectionActivityFactory.create(), "UNCOLLECT_ACTIVITY");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions from this list are treated as one past the data index, so position - 1 selects
        // the entry in myFavoriteList; for example, the first data row arrives as 1 and maps to
        // index 0.
        clickPosition = position - 1;
        Intent intent = new Intent();
        intent.putExtra("actid", myFavoriteList.get(position - 1).actid);
        intent.setClass(this, ActivityDetailsActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        // A pull down restarts from the first page, and its reply replaces the list.
        lastId = "0";
        pageflag = 0;
        getMyFavorite();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
        if (hasNext == 1) {
            // lastId keeps the cursor from the previous reply, so the server returns the page that
            // follows it.
            pageflag = 1;
            getMyFavorite();
        } else {
            // When there is no next page, the toast and the end of the refresh indicator run from
            // a runnable posted 200 ms later, not inside this callback.
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TXToastUtil.getInstatnce().showMessage(R.string.no_more);
                    pullToRefreshListView.onRefreshComplete();
                }
            }, 200);
        }
    }
}
