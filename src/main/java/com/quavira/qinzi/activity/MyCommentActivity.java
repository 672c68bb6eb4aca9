/*
 * Shows the user's own comments as a paged pull-to-refresh list filled by "USER_COMMENTS" GET
 * requests. initData, the reload buttons and both pull callbacks all reach getMyCommentList, which
 * shows the loading overlay and sends the shared lastId and pageflag cursor. onResponseSuccess
 * replaces or extends commentBeanList from the Gson-parsed reply. initData reads views set in
 * initView, so initView must run first. No row tap listener is set.
 */
package com.quavira.qinzi.activity;

import android.os.Message;
import android.view.View;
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
import com.quavira.qinzi.adapter.MyCommentListAdapter;
import com.quavira.qinzi.bean.MyCommentListBean;
import com.quavira.qinzi.factory.GetMyCommentFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.AndroidUtil;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的评论
 */
public class MyCommentActivity extends BaseActivity  implements PullToRefreshBase.OnRefreshListener2<ListView>{
    /**返回*/
    private ImageButton btnBack;
    private MyCommentListAdapter commentListAdapter;
    /**LinearLayout*/
    private LinearLayout llNoData,llNoNetWork;
    /**View*/
    private Button btnReLoad,btnReTry;
    private TextView txtTitle;
    /**List*/
    private PullToRefreshListView pullToRefreshListView;
    private ArrayList<MyCommentListBean.MyComment> commentBeanList = new ArrayList<MyCommentListBean.MyComment>();
    /**lastId*/
    private String lastId = "0";
    /**
     * Starts at 0, so a pull-up before any successful reply only shows the no-more toast.
     */
    private int hasNext;
    /**pageFlag*/
    private int pageflag = 0;

    @Override
    public void onClick(View view) {
        // Each click resets the cursor to the first page before branching, so a reload replaces
        // the rows.
        lastId = "0";
        pageflag = 0;
        switch (view.getId()){
            case R.id.btnReLoad:
                initData();
                break;
            case R.id.btnReTry:
                initData();
                break;
            case R.id.btnBack:
                backPage();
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
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onResponseSuccess(String requestTag, Object evt) {
        // Both the overlay and the pull indicator are cleared before the tag check, so any
        // successful response ends them.
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        JSONObject jsonObject = (JSONObject)evt;
        if(requestTag.equals("USER_COMMENTS")){
            MyCommentListBean commentListBean = new Gson().fromJson(jsonObject.toString(),MyCommentListBean.class);
              // Any code other than 1 shows the server's msg and keeps the rows, lastId and
              // hasNext unchanged.
              if(commentListBean.code == 1){
                  // lastId is overwritten only below, so "0" here means the reply is a first page
                  // and the old rows are replaced; a later page is appended.
                  if(lastId.equals("0")){
                      commentBeanList.clear();
                  }
                  lastId = commentListBean.lastid;
                  hasNext = commentListBean.hasnext;
                  commentBeanList.addAll(commentListBean.data);
                  // setDataList receives the same accumulated list each time, followed by a
                  // redraw.
                  commentListAdapter.setDataList(commentBeanList);
                  commentListAdapter.notifyDataSetChanged();
                  // An empty result after the update hides the list and shows llNoData.
                  if(commentBeanList.size()==0){
                      llNoData.setVisibility(View.VISIBLE);
                      pullToRefreshListView.setVisibility(View.GONE);
                  }else{
                      llNoData.setVisibility(View.GONE);
                      pullToRefreshListView.setVisibility(View.VISIBLE);
                  }
              }else{
                  TXToastUtil.getInstatnce().showMessage(commentListBean.msg);
              }
        }
    }

    @Override
    public void setContentView() {
      setContentView(R.layout.activity_my_comment);
    }

    @Override
    public void initData() {
        // Being offline only switches the visible views; the request is still sent.
        if (!AndroidUtil.isNetworkAvailable(this)) {
            llNoNetWork.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.GONE);
        } else {
            llNoNetWork.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
        }

        getMyCommentList();
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        btnReLoad = (Button) findViewById(R.id.btnReLoad);
        btnReTry = (Button)findViewById(R.id.btnReTry);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listMyComment);
        txtTitle.setText("");
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_wdpl,0,0,0);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        btnReLoad.setOnClickListener(this);
        btnReTry.setOnClickListener(this);
        // BOTH allows pull-down and pull-up; the labels go only on the end layout used for
        // pull-up.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.list_footer_pull_loading));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.list_footer_loading));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.list_footer_release_loading));
        pullToRefreshListView.setOnRefreshListener(this);
        commentListAdapter = new MyCommentListAdapter(this);
        pullToRefreshListView.setAdapter(commentListAdapter);
    }

    /**
     * getMyCommentList
     */
    private void getMyCommentList(){
        // Shown on every request, pulls included; onResponseSuccess hides it.
        showLoadingAndStay();
        GetMyCommentFactory commentFactory = new GetMyCommentFactory();
        commentFactory.setLastId(lastId);
        commentFactory.setPageflag(pageflag);
        // Only lastId and pageflag are set on the factory before building the query; the reply
        // comes back tagged "USER_COMMENTS".
        String address = commentFactory.getUrlWithQueryString(Constant.URL_USER_COMMENTS);
        QinZiManager.getInstance().makeGetRequest(address,commentFactory.create(),"USER_COMMENTS");
    }


    @Override
    public void updateView() {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts from the first page.
        lastId = "0";
        pageflag = 0;
        getMyCommentList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Another page is requested only when the last reply set hasNext to 1, with lastId kept
        // from that reply.
        if(hasNext == 1){
            pageflag = 1;
            getMyCommentList();
        }else{
           // Nothing is requested; after 200 ms the inherited mMainHandler shows the no-more toast
           // and ends the pull state.
           mMainHandler.postDelayed(new Runnable() {
               @Override
               public void run() {
                   TXToastUtil.getInstatnce().showMessage(R.string.no_more);
                   pullToRefreshListView.onRefreshComplete();
               }
           },200);
        }
    }
}
