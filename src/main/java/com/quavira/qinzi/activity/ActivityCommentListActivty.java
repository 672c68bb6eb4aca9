/*
 * Lists the comments of one activity, whose id arrives as the actid intent extra, with paged
 * pull-to-refresh. It also lets a logged-in user post a new comment from the bottom input. A
 * lastId of "0" makes the response replace commentList, while any other lastId makes it append.
 * pageflag 1 marks a pull-up, and hasNext 1 allows one. A successful post clears the input,
 * scrolls to the top, reloads the first page and posts the refrash_activity_details string on the
 * default EventBus. Without network, or with an empty actid, no list request is made.
 */
package com.quavira.qinzi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.adapter.CommentListAdapter;
import com.quavira.qinzi.bean.BaseBean;
import com.quavira.qinzi.bean.CommentListBean;
import com.quavira.qinzi.factory.ActivityDetailFactory;
import com.quavira.qinzi.factory.CommentActivityFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.AndroidUtil;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.util.TXVerifyUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 活动评论列表
 */
public class ActivityCommentListActivty extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private ImageButton btnBack;
    private TextView txtTitle;
    private PullToRefreshListView pullToRefreshListView;
    private CommentListAdapter commentListAdapter;
    /**
     * Accumulates pages for the adapter; it is cleared only when a first-page response arrives.
     */
    public ArrayList<CommentListBean.CommentList> commentList = new ArrayList<CommentListBean.CommentList>();
    private LinearLayout llNoData;  //无数据
    private LinearLayout llNoNetWork;  //无网络
    private Button btnReLoad;
    private Button btnReTry;
    private LinearLayout llBottomView;
    private EditText editContent;
    private TextView txtComment;

    private String actid = "";
    private String lastId = "0";
    private int hasNext = 0;
    private int pageflag = 0;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_activity_comment_list);
    }

    @Override
    public void initData() {
        // Read again on each retry, since btnReTry calls initData.
        actid = getIntent().getStringExtra("actid");
        if (!AndroidUtil.isNetworkAvailable(this)) {
            llNoNetWork.setVisibility(View.VISIBLE);
            pullToRefreshListView.setVisibility(View.GONE);
        } else {
            llNoNetWork.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
            // TextUtils.isEmpty treats both a missing (null) and an empty actid as empty, so
            // neither sends a request nor shows the loading indicator.
            if (!TextUtils.isEmpty(actid)) {
                showLoadingAndStay();
                requestCommentList(actid);
            }
        }
    }

    @Override
    public void initView() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        btnReLoad = (Button) findViewById(R.id.btnReLoad);
        btnReTry = (Button) findViewById(R.id.btnReTry);
        llBottomView = (LinearLayout) findViewById(R.id.llBottomView);
        editContent = (EditText) findViewById(R.id.editContent);
        txtComment = (TextView) findViewById(R.id.txtComment);

        txtTitle.setText("");
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_pllb, 0, 0, 0);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        btnReLoad.setOnClickListener(this);
        btnReTry.setOnClickListener(this);
        txtComment.setOnClickListener(this);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.list_footer_pull_loading));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.list_footer_loading));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.list_footer_release_loading));
        pullToRefreshListView.setOnRefreshListener(this);

        ((TextView) findViewById(R.id.txtNoDataDesc)).setText("暂时没有评论");
        commentListAdapter = new CommentListAdapter(this);
        pullToRefreshListView.setAdapter(commentListAdapter);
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
        // Every click resets paging, including the comment button, so the reload that follows a
        // successful post starts from the first page.
        lastId = "0";
        pageflag = 0;
        switch (v.getId()) {
            case R.id.btnBack:
                backPage();
                break;
            case R.id.btnReLoad:
                showLoading();
                requestCommentList(actid);
                break;
            case R.id.btnReTry:
                initData();
                break;
            case R.id.txtComment:
                // An empty stored user_token counts as not logged in, so the tap opens the
                // login/register screen instead of posting.
                if (TextUtils.isEmpty(TXShareFileUtil.getInstance().getString("user_token", ""))) {
                    Intent intent = new Intent(this, LoginRegisterActivity.class);
                    startActivity(intent);
                } else {
                    // Posting happens only when TXVerifyUtil.isEmpty returns false for the field;
                    // the text is trimmed before it is sent.
                    if (!TXVerifyUtil.isEmpty(editContent, "评论")) {
                        showLoading();
                        requestComment(editContent.getText().toString().trim(), actid);
                    }
                }
                break;
        }
    }

    @Override
    public void onResponseFailed(TXResponseEvent evt) {
        super.onResponseFailed(evt);
        // A failed pull ends the list's refreshing state too.
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onResponseSuccess(String tag, Object jsonObject) {
        // Loading is hidden and the refreshing state ended for every reply, whichever tag it
        // carries.
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        JSONObject object = (JSONObject) jsonObject;
        if (tag.equals("COMMENT_LIST")) {
            CommentListBean bean = new Gson().fromJson(object.toString(), CommentListBean.class);
            if (bean.code == 1) {
                // Tested before lastId is replaced, so it reflects the request just answered: a
                // pull-up sent with lastId "20" appends, and a refresh sent with "0" replaces.
                if (lastId.equals("0")) {
                    commentList.clear();
                }
                lastId = bean.lastid;
                hasNext = bean.hasnext;
                // A null or empty data list leaves commentList as it is; after a first-page clear,
                // this leaves it empty and shows the no-data panel.
                if (bean.data != null && bean.data.size() > 0) {
                    commentList.addAll(bean.data);
                }
                commentListAdapter.setData(commentList);
                commentListAdapter.notifyDataSetChanged();
                // The no-data panel replaces the list only when the accumulated list is empty.
                if (commentList.size() == 0) {
                    llNoData.setVisibility(View.VISIBLE);
                    pullToRefreshListView.setVisibility(View.GONE);
                } else {
                    llNoData.setVisibility(View.GONE);
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                }
            } else {
                TXToastUtil.getInstatnce().showMessage(bean.msg);
            }
        } else if (tag.equals("COMMENT")) {
            BaseBean bean = new Gson().fromJson(object.toString(), BaseBean.class);
            if (bean.code == 1) {
                TXToastUtil.getInstatnce().showMessage("评论成功");
                // After a successful post: scroll to the first row, clear the input and reset
                // lastId, so the reload replaces the list.
                pullToRefreshListView.getRefreshableView().setSelection(0);
                editContent.setText("");
                lastId = "0";
                requestCommentList(actid);
                EventBus.getDefault().post("refrash_activity_details");
            } else {
                TXToastUtil.getInstatnce().showMessage(bean.msg);
            }
        }
    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    /**
     * Unlike the reload button path, no loading indicator is shown here; only the pull-to-refresh
     * header shows progress.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        lastId = "0";
        pageflag = 0;
        requestCommentList(actid);
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-up sends pageflag 1 with the stored lastId; without more pages, a toast shows
        // after 200 ms and the spinner stops instead.
        if (hasNext == 1) {
            pageflag = 1;
            requestCommentList(actid);
        } else {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    TXToastUtil.getInstatnce().showMessage(R.string.no_more);
                    pullToRefreshListView.onRefreshComplete();
                }
            }.sendEmptyMessageDelayed(0, 200);
        }
    }

    /**
     * 获取评论列表
     */
    private void requestCommentList(String actId) {
        // Builds the list request from actid, lastId and pageflag; onResponseSuccess handles the
        // reply under the tag COMMENT_LIST.
        ActivityDetailFactory detailFactory = new ActivityDetailFactory();
        detailFactory.setActId(actId);
        detailFactory.setLastId(lastId);
        detailFactory.setPageflag(pageflag);
        String url = detailFactory.getUrlWithQueryString(Constant.URL_COMMENT_LIST);
        QinZiManager.getInstance().makeGetRequest(url, detailFactory.create(), "COMMENT_LIST");
    }

    /**
     * 评论
     */
    private void requestComment(String content, String actId) {
        // Sent as a POST; the reply is matched under the tag COMMENT, and a success triggers a
        // first-page reload.
        CommentActivityFactory commentActivityFactory = new CommentActivityFactory();
        commentActivityFactory.setContent(content);
        commentActivityFactory.setActid(actId);
        String url = commentActivityFactory.getUrlWithQueryString(Constant.URL_COMMENT);
        QinZiManager.getInstance().makePostRequest(url, commentActivityFactory.create(), "COMMENT");
    }
}
