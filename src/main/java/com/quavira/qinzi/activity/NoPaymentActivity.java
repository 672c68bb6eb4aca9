/*
 * Shows the signed-up entries that are still unpaid as a pull-to-refresh list, fetched page by
 * page over HTTP. initView wires the list, adapter and buttons, and initData (or a reload or retry
 * click) resets paging and sends the first request. Every request goes through
 * getNoPaidSignUpList, which reads the shared lastId and pageflag fields, and its reply comes back
 * in onResponseSuccess under the tag NO_PAYMENT_ACTIVITY. That handler clears or appends to
 * signUpBeanList, then stores the server's lastid and hasnext for the next pull-up. Tapping a row
 * opens the detail screen, and its result updates that row's re_status in place.
 */
package com.quavira.qinzi.activity;

import android.app.Activity;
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
import com.quavira.qinzi.adapter.NoPaymentListAdapter;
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

public class NoPaymentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private TextView tvTitle;
	private ImageButton btnBack;
	private Button btnReLoad;
	private Button btnReTry;
	private PullToRefreshListView pullToRefreshListView;
	private NoPaymentListAdapter noPaymentListAdapter;
	private LinearLayout llNoData, llNoNetWork;
	public ArrayList<SignUpBean> signUpBeanList = new ArrayList<SignUpBean>();
	/**
	 * Copied from the server's hasnext on each successful page; only the value 1 lets a pull-up
	 * request another page.
	 */
	private int hasNext;
	private String lastId = "0";// 最后一条记录的ID(0表示从头加载)
	private int pageflag = 0;//分页(0表示刷新，1表示加载下一页)
	/**
	 * Index into signUpBeanList of the row last opened, so onActivityResult knows which entry to
	 * update; it stays -1 until a row is tapped.
	 */
	private int currentPosition = -1;
	@Override
	public void onClick(View v) {
		// Every click resets paging first, so a reload or retry always fetches from the start and
		// replaces the list rather than appending to it.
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
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		JSONObject jsonObject = (JSONObject) evt;
		// Called before the tag check so the pull indicator stops for any reply, whatever request
		// it belongs to.
		pullToRefreshListView.onRefreshComplete();
		if (requestTag.equals("NO_PAYMENT_ACTIVITY")) {
			hideLoading();
			MySignUpListBean mySignUpListBean = new Gson().fromJson(
					jsonObject.toString(), MySignUpListBean.class);
			if (mySignUpListBean.code == 1) {
				// lastId still holds the value this request was sent with, because it is
				// overwritten only below. After a pull-down or reload it is "0" and the old rows
				// are dropped. After a pull-up it is the previous page's lastid, so the new page
				// is appended.
				if (lastId.equals("0")) {
					signUpBeanList.clear();
				}
				hasNext = mySignUpListBean.hasnext;
				// The next pull-up sends this value as its cursor.
				lastId = mySignUpListBean.lastid;
				signUpBeanList.addAll(mySignUpListBean.data);
				noPaymentListAdapter.setDataList(signUpBeanList);
				noPaymentListAdapter.notifyDataSetChanged();
				// 加载空视图
				if (signUpBeanList.size() == 0) {
					llNoData.setVisibility(View.VISIBLE);
					pullToRefreshListView.setVisibility(View.GONE);				}else {
					llNoData.setVisibility(View.GONE);
					pullToRefreshListView.setVisibility(View.VISIBLE);
				}

			} else {
				// When code is not 1, the list and paging state are left as they were and only the
				// server's message is shown.
				TXToastUtil.getInstatnce().showMessage(mySignUpListBean.msg);
			}
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_no_payment);
	}

	@Override
	public void initData() {
		// The request is still sent when no network is found; this branch only decides which panel
		// is visible meanwhile.
		if (!AndroidUtil.isNetworkAvailable(this)) {
			llNoNetWork.setVisibility(View.VISIBLE);
			llNoData.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.GONE);
		}else {
			llNoNetWork.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.VISIBLE);
		}
		showLoadingAndStay();
		getNoPaidSignUpList();
	}

	@Override
	public void initView() {
		btnBack = (ImageButton) this.findViewById(R.id.btnBack);
		tvTitle = (TextView) this.findViewById(R.id.txtTitle);
		llNoData = (LinearLayout) findViewById(R.id.llNoData);
		llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
		btnReLoad = (Button) findViewById(R.id.btnReLoad);
		btnReTry = (Button) findViewById(R.id.btnReTry);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// BOTH turns on pull-down (refresh from the start) and pull-up (next page). Only the
		// footer labels are customised, because getLoadingLayoutProxy(false, true) targets the end
		// layout alone.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel(getString(R.string.list_footer_pull_loading));
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getString(R.string.list_footer_loading));
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getString(R.string.list_footer_release_loading));
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnItemClickListener(onActivityItemClickListener);
		noPaymentListAdapter = new NoPaymentListAdapter(this);
		pullToRefreshListView.setAdapter(noPaymentListAdapter);

		tvTitle.setText("");
		tvTitle.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.font_nv_dzfbm, 0, 0, 0);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnReLoad.setOnClickListener(this);
		btnReTry.setOnClickListener(this);
	}

	private AdapterView.OnItemClickListener onActivityItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The code treats the list's first position as a header row, so tapped position n maps
			// to signUpBeanList index n - 1.
			currentPosition = position - 1;
			Intent intent = new Intent();
			intent.putExtra("enid", signUpBeanList.get(position - 1).enid);
			intent.putExtra("orderid", signUpBeanList.get(position - 1).orderid);
			intent.putExtra("paystatus",
					signUpBeanList.get(position - 1).paystatus);
			intent.setClass(NoPaymentActivity.this, SignUpDetailsActivity.class);
			NoPaymentActivity.this
					.startActivityForResult(intent, 1001);
		}
	};

	@Override
	public void updateView() {

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if(requestCode == 1001){
				if(data != null){
					// Only the returned re_status is written into the tapped entry; the list is
					// not refetched.
					signUpBeanList.get(currentPosition).re_status = data
							.getStringExtra("re_status");
					noPaymentListAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/** 获取未支付的报名列表(paystatus为0)*/
	private void getNoPaidSignUpList() {
		GetMySignUpFactory getMySignUpFactory = new GetMySignUpFactory();
		getMySignUpFactory.setLastId(lastId);
		getMySignUpFactory.setPageflag(pageflag);
		// Location comes from stored preferences, falling back to fixed default coordinates when
		// none has been saved.
		getMySignUpFactory.setLatitude(TXShareFileUtil.getInstance()
				.getString("LATITUDE", "34.21331580422574"));
		getMySignUpFactory.setLongitude(TXShareFileUtil.getInstance()
				.getString("LONGITUDE", "108.8895078067835"));
		// "0" restricts the shared enrolment-list endpoint to unpaid entries.
		getMySignUpFactory.setPaysTatus("0");
		String url = getMySignUpFactory
				.getUrlWithQueryString(Constant.URL_MY_ENROLMENT_LIST);
		QinZiManager.getInstance().makeGetRequest(url,
				getMySignUpFactory.create(), "NO_PAYMENT_ACTIVITY");
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting lastId to "0" is what makes onResponseSuccess clear the list before adding the
		// fresh first page.
		lastId = "0";
		pageflag = 0;
		getNoPaidSignUpList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pageflag is set to 1 here but lastId is kept, so the request continues from the last
		// page received.
		if (hasNext == 1) {
			pageflag = 1;
			getNoPaidSignUpList();
		} else {
			// With no further pages, nothing is requested; after 200 ms the no-more toast shows
			// and the pull-up indicator is closed.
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
