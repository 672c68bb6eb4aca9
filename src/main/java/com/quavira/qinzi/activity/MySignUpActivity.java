/*
 * Shows the user's sign-ups as a paged pull-to-refresh list filled by "MY_ENROLMENT_LIST" GET
 * requests. initData, the reload buttons and both pull callbacks go through getMySignUpList with
 * the shared lastId and pageflag cursor. onResponseSuccess replaces or extends signUpBeanList from
 * the Gson-parsed reply. Tapping a row opens SignUpDetailsActivity for that entry and remembers
 * its index, and a returned re_status is written into that row. initData reads views set in
 * initView, so initView must run first.
 */
package com.quavira.qinzi.activity;

import android.content.Intent;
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
import com.quavira.qinzi.adapter.SignUpListAdapter;
import com.quavira.qinzi.bean.MySignUpListBean;
import com.quavira.qinzi.bean.SignUpBean;
import com.quavira.qinzi.factory.GetMySignUpFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.AndroidUtil;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 *  我的报名
 *
 */

public class MySignUpActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

    /**返回*/
    private ImageButton btnBack;

   private TextView tvTitle;

    /**Pulltorefresh*/
    private PullToRefreshListView pullToRefreshListView;

    /**SignUpListAdapter*/
    private SignUpListAdapter signUpListAdapter;

    /**initList*/
    public ArrayList<SignUpBean> signUpBeanList = new ArrayList<SignUpBean>();

    /**lastId*/
    private String lastId = "0";

    /**hasNext*/
    private int hasNext;

    private Button btnReLoad,btnReTry;

    /**LinearLayout*/
    private LinearLayout llNoData,llNoNetWork;


   /**pageflag*/
    private int pageflag = 0;

    /**
     * This is -1 until a row is tapped and is only set by onSignUpItemClickListener.
     */
    private int currentPosition = -1;

    @Override
    public void onClick(View view) {
        // Each click resets to the first page before branching, so a reload replaces the rows
        // instead of appending.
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
        // The overlay and the pull indicator end for any successful response, before the tag
        // check.
        hideLoading();
        pullToRefreshListView.onRefreshComplete();
        JSONObject jsonObject = (JSONObject)evt;
        if(requestTag.equals("MY_ENROLMENT_LIST")){
            MySignUpListBean listBean = new Gson().fromJson(jsonObject.toString(),MySignUpListBean.class);
            // Any code other than 1 shows the server's msg and leaves the list and cursor
            // unchanged.
            if(listBean.code == 1){
                // lastId is overwritten only below, so "0" marks a first-page reply whose rows
                // replace the old ones. Example: after a first page returns lastid "57", a pull-up
                // sends "57" and its rows are appended.
                if(lastId.equals("0")){
                    signUpBeanList.clear();
                }
                // hasNext gates onPullUpToRefresh: only 1 lets it ask for another page.
                hasNext = listBean.hasnext;
                lastId = listBean.lastid;
                signUpBeanList.addAll(listBean.data);
                signUpListAdapter.setDataList(signUpBeanList);
                signUpListAdapter.notifyDataSetChanged();
                // An empty list after the update shows llNoData in place of the list.
                if(signUpBeanList.size()==0){
                    llNoData.setVisibility(View.VISIBLE);
                    pullToRefreshListView.setVisibility(View.GONE);
                }else{
                    llNoData.setVisibility(View.GONE);
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                }
            }else{
                TXToastUtil.getInstatnce().showMessage(listBean.msg);
            }
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_signup);
    }

    @Override
    public void initData() {
        // Being offline only switches the visible views; the overlay and request below still go
        // out.
        if (!AndroidUtil.isNetworkAvailable(this)) {
            llNoNetWork.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.GONE);
        } else {
            llNoNetWork.setVisibility(View.GONE);
            pullToRefreshListView.setVisibility(View.VISIBLE);
        }
        // Only this path shows the loading overlay; pull refreshes send the request without it.
        showLoadingAndStay();
        getMySignUpList();
    }

    /**
     * getMySignUpList
     */
    private void getMySignUpList(){
        // Builds the query from the cursor, the stored coordinates and a fixed paystatus of "1";
        // the reply returns to onResponseSuccess tagged "MY_ENROLMENT_LIST".
        GetMySignUpFactory signUpFactory = new GetMySignUpFactory();
        signUpFactory.setLastId(lastId);
        signUpFactory.setPageflag(pageflag);
        // When nothing is stored under "LATITUDE" or "LONGITUDE", fixed default strings are sent
        // instead.
        signUpFactory.setLatitude(TXShareFileUtil.getInstance().getString("LATITUDE","34.21331580422574"));
        signUpFactory.setLongitude(TXShareFileUtil.getInstance().getString("LONGITUDE","108.8895078067835"));
        signUpFactory.setPaysTatus("1");
        String address = signUpFactory.getUrlWithQueryString(Constant.URL_MY_ENROLMENT_LIST);
        QinZiManager.getInstance().makeGetRequest(address,signUpFactory.create(),"MY_ENROLMENT_LIST");
    }

    @Override
    public void initView() {
        btnBack = (ImageButton)findViewById(R.id.btnBack);
        tvTitle = (TextView)findViewById(R.id.txtTitle);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        btnReLoad = (Button) findViewById(R.id.btnReLoad);
        btnReTry = (Button)findViewById(R.id.btnReTry);
        pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
        // BOTH allows pull-down and pull-up; the labels go only on the end layout shown for
        // pull-up.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.list_footer_pull_loading));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.list_footer_loading));
        pullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.list_footer_release_loading));
        pullToRefreshListView.setOnRefreshListener(this);
        signUpListAdapter = new SignUpListAdapter(this);
        pullToRefreshListView.setAdapter(signUpListAdapter);
        tvTitle.setText("");
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_wdbm,0,0,0);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        btnReLoad.setOnClickListener(this);
        btnReTry.setOnClickListener(this);
        // Item clicks go to the field listener below rather than to the activity itself.
        pullToRefreshListView.setOnItemClickListener(onSignUpItemClickListener);
    }

    /**
     * List positions include one leading row, so position - 1 is the index into signUpBeanList. It is
     * stored for onActivityResult.
     */
    private AdapterView.OnItemClickListener onSignUpItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            currentPosition = position-1;
            Intent intent = new Intent();
            // Both extras come from the same row, index position - 1 in signUpBeanList.
            intent.putExtra("enid",signUpBeanList.get(position-1).enid);
            intent.putExtra("paystatus",signUpBeanList.get(position-1).paystatus);
            intent.setClass(MySignUpActivity.this,SignUpDetailsActivity.class);
            // 1001 is matched again in onActivityResult to recognise the returning detail screen.
            startActivityForResult(intent,1001);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The row is updated only on RESULT_OK with a non-null Intent; a canceled return leaves it
        // as it was.
        if(resultCode == RESULT_OK && requestCode == 1001 && data !=null){
            // currentPosition was set by the tap that started this screen; re_status becomes null
            // if the extra is absent.
            signUpBeanList.get(currentPosition).re_status = data.getStringExtra("re_status");
            signUpListAdapter.notifyDataSetChanged();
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
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts from the first page without the loading overlay.
        lastId = "0";
        pageflag = 0;
        getMySignUpList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Another page is requested only when the last reply set hasNext to 1; pageflag becomes 1
        // and lastId keeps that reply's cursor.
        if(hasNext == 1){
            pageflag = 1;
            getMySignUpList();
        }else{
            // Nothing is requested; after 200 ms the inherited mMainHandler shows the no-more
            // toast and ends the pull state.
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
