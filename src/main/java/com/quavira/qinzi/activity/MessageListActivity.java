/*
 * Shows the user's messages as a paged pull-to-refresh list filled by "MSG_LIST" GET requests.
 * initData and both pull callbacks go through gatMessageList with the shared lastId and pageflag
 * cursor. onResponseSuccess parses the reply with Gson, replaces or extends messageList, and
 * switches between the list and the empty view. initData reads views set in initView, so initView
 * must run first. Returning from a tapped message's detail screen sets that row's status to "1".
 */
package com.quavira.qinzi.activity;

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
import com.quavira.qinzi.adapter.MessageListAdapter;
import com.quavira.qinzi.bean.MessageListBean;
import com.quavira.qinzi.factory.GetMessageListFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.AndroidUtil;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
    /**返回*/
    private ImageButton btnBack;
    private TextView txtTitle;

    /**pulltorefresh*/
    private PullToRefreshListView listMessage;

    private Button btnReLoad,btnReTry;

    /**LinearLayout*/
    private LinearLayout llNoData,llNoNetWork;

    /**Adapter*/
    private MessageListAdapter messageAdapter;

    /**List*/
    private ArrayList<MessageListBean.MessageBean> messageList = new ArrayList<MessageListBean.MessageBean>();

    /**ID*/
    private String lastId = "0";

    /**YesorNo*/
    private int hasNext = 0;

    /**Pageflag*/
    private int pageflag = 0;

    /**
     * Index into the adapter's data of the last tapped row, already shifted by one in onItemClick,
     * so onActivityResult uses it as is.
     */
    private int currentCheckPosition;
    private static final int MESSAGE_DETAILS = 1001;
    @Override
    public void onClick(View view) {
        // Every click, btnBack included, first resets lastId to "0" and pageflag to 0, so a reload
        // requests the first page and onResponseSuccess replaces the rows rather than appending.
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
        listMessage.onRefreshComplete();
    }

    @Override
    public void onResponseSuccess(String requestTag, Object evt) {
        // The pull indicator is stopped before the tag check, so any successful response ends it;
        // hideLoading below runs only for "MSG_LIST".
        listMessage.onRefreshComplete();
        JSONObject jsonObject = (JSONObject)evt;
        if (requestTag.equals("MSG_LIST")) {
           hideLoading();
           MessageListBean messageListBean = new Gson().fromJson(jsonObject.toString(),MessageListBean.class);
           // Only code 1 updates the list; any other code shows the server's msg and leaves the
           // rows, lastId and hasNext as they were.
           if(messageListBean.code == 1){
               // lastId still holds the value just sent, so "0" marks a first-page reply and the
               // old rows are dropped. Example: a first page returns lastid "57"; the next pull-up
               // sends "57" and its reply is appended.
               if(lastId.equals("0")){
                   messageList.clear();
               }
               hasNext = messageListBean.hasnext;
               lastId = messageListBean.lastid;
               messageList.addAll(messageListBean.data);
               messageAdapter.setData(messageList);
               messageAdapter.notifyDataSetChanged();
               // With no rows after the update, the list is hidden and llNoData shown; llNoNetWork
               // keeps whatever initData set.
               if(messageList.size()==0){
                   llNoData.setVisibility(View.VISIBLE);
                   listMessage.setVisibility(View.GONE);
               }else{
                    llNoData.setVisibility(View.GONE);
                    listMessage.setVisibility(View.VISIBLE);
               }
           }else{
               TXToastUtil.getInstatnce().showMessage(messageListBean.msg);
           }
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_message_list);
    }

    @Override
    public void initData() {
        // The network check only chooses which views show; the loading overlay and the request
        // below still go out when offline.
        if (!AndroidUtil.isNetworkAvailable(this)) {
            llNoNetWork.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            listMessage.setVisibility(View.GONE);
        } else {
            llNoNetWork.setVisibility(View.GONE);
            listMessage.setVisibility(View.VISIBLE);
        }
        showLoadingAndStay();
        gatMessageList();
    }

    /**
     * gatMessageList
     */
    private void gatMessageList(){
        // lastId, pageflag and the token stored under "user_token" (empty when absent) go into the
        // query; the reply returns to onResponseSuccess tagged "MSG_LIST".
        GetMessageListFactory getMessageListFactory = new GetMessageListFactory();
        getMessageListFactory.setLastId(lastId);
        getMessageListFactory.setPageflag(pageflag);
        getMessageListFactory.setToken(TXShareFileUtil.getInstance().getString("user_token",""));
        String address = getMessageListFactory.getUrlWithQueryString(Constant.URL_MSG_LIST);
        QinZiManager.getInstance().makeGetRequest(address,getMessageListFactory.create(),"MSG_LIST");
    }

    @Override
    public void initView() {
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        btnReLoad = (Button) findViewById(R.id.btnReLoad);
        btnReTry = (Button) findViewById(R.id.btnReTry);
        listMessage = (PullToRefreshListView) findViewById(R.id.listMessage);
        // BOTH enables pull-down and pull-up; the labels below go only on the end loading layout,
        // the one shown for pull-up.
        listMessage.setMode(PullToRefreshBase.Mode.BOTH);
        listMessage.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.list_footer_pull_loading));
        listMessage.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.list_footer_loading));
        listMessage.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.list_footer_release_loading));
        messageAdapter = new MessageListAdapter(this);
        listMessage.setAdapter(messageAdapter);
        listMessage.setOnRefreshListener(this);
        listMessage.setOnItemClickListener(this);
        btnReLoad.setOnClickListener(this);
        btnReTry.setOnClickListener(this);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        txtTitle.setText("");
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_xxzx,0,0,0);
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
        // Pull-down restarts from the first page without the loading overlay that initData shows.
        lastId = "0";
        pageflag = 0;
        gatMessageList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A next page is asked for only when the last reply set hasNext to 1; pageflag becomes 1
        // and lastId keeps that reply's cursor.
        if(hasNext == 1){
            pageflag = 1;
            gatMessageList();
        }else{
            // With no next page nothing is requested; after 200 ms a Handler on the current
            // thread's looper shows the no-more toast and ends the pull state.
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    TXToastUtil.getInstatnce().showMessage(R.string.no_more);
                    listMessage.onRefreshComplete();
                }
            }.sendEmptyMessageDelayed(0,200);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions count one leading row before the first message, so tapping the first message
        // gives position 1 and index 0.
        currentCheckPosition = position -1;
          MessageListBean.MessageBean messageBean = (MessageListBean.MessageBean)messageAdapter.getItem(position-1);
          // Type "0" opens WebviewActivity with content as the page URL and type "1" opens
          // UserMessageDetailsActivity; any other type starts nothing, though currentCheckPosition
          // is still updated.
          if(messageBean.type.equals("0")){
              Intent intent = new Intent(this, WebviewActivity.class);
              intent.putExtra("msid",messageBean.msid);
              intent.putExtra("title","消息详情");
              intent.putExtra("webUrl",messageBean.content);
              startActivityForResult(intent,MESSAGE_DETAILS);
          }else if(messageBean.type.equals("1")){
              Intent intent = new Intent(this,UserMessageDetailsActivity.class);
              intent.putExtra("msid",messageBean.msid);
              startActivityForResult(intent,MESSAGE_DETAILS);
          }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return with MESSAGE_DETAILS sets the stored row's status to "1", whatever resultCode
        // and data hold, then redraws the list.
        switch (requestCode){
            case MESSAGE_DETAILS:
                ((MessageListBean.MessageBean)messageAdapter.getItem(currentCheckPosition)).status = "1";
                messageAdapter.notifyDataSetChanged();
                break;
        }
    }
}
