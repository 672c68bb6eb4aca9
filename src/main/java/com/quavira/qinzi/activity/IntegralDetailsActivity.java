/*
 * Shows the user's points balance and a paged log of points records in a pull-to-refresh list.
 * Pull-down and the two reload buttons reset the lastId cursor to "0" and pageflag to 0 before
 * calling getIntegralDetails. Pull-up sends pageflag 1 with the stored cursor, but only when the
 * last reply set hasNext to 1. Replies come back through onResponseSuccess under the tag
 * "INTEGRAL_LOG"; it clears the list for a first page, appends the records, stores the new cursor
 * and hasNext, and switches between the list and the no-data view. initView must run before
 * initData, because initData uses the views that initView looks up.
 */
package com.quavira.qinzi.activity;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.adapter.IntegralLogAdapter;
import com.quavira.qinzi.bean.IntegralLogBean;
import com.quavira.qinzi.factory.GetIntegralLogFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.AndroidUtil;
import com.quavira.qinzi.view.PullToRefreshSwipeListView;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class IntegralDetailsActivity extends BaseActivity implements
		OnRefreshListener2<SwipeMenuListView> {

	private LinearLayout llNoData;
	private LinearLayout llNoNetWork;
	private Button btnReLoad, btnReTry;

	private TextView txtMore, txtTitle, txtMyIntegral;
	private ImageButton btnBack;

	private PullToRefreshSwipeListView pullToRefreshListView;
	private IntegralLogAdapter integralLogAdapter;
	/**
	 * Records from every page loaded so far, in reply order; the same list object is handed to the
	 * adapter after each reply.
	 */
	private ArrayList<IntegralLogBean.IntegralLog> integralLogList = new ArrayList<IntegralLogBean.IntegralLog>();
	/**
	 * Paging cursor sent with each request. It changes only when it is reset or when a reply
	 * succeeds, so at reply time it still holds the value that was sent.
	 */
	private String lastId = "0";
	/**
	 * Set from the last successful reply. It starts at 0, so a pull-up before any reply shows the
	 * "no more" toast.
	 */
	private int hasNext = 0;
	private int pageflag = 0;

	/**
	 * Issues a GET built from the current lastId and pageflag; the result arrives asynchronously
	 * in onResponseSuccess or onResponseFailed.
	 */
	private void getIntegralDetails() {
		GetIntegralLogFactory factory = new GetIntegralLogFactory();
		factory.setLastId(lastId);
		factory.setPageflag(pageflag);
		QinZiManager
				.getInstance()
				.makeGetRequest(
						factory.getUrlWithQueryString(Constant.URL_INTEGRAL_LOG),
						factory.create(), "INTEGRAL_LOG");
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void initData() {
		// The network check only chooses which views are visible; the request is still sent when
		// offline.
		if (!AndroidUtil.isNetworkAvailable(IntegralDetailsActivity.this)) {
			llNoNetWork.setVisibility(View.VISIBLE);
			llNoData.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.GONE);
		} else {
			llNoNetWork.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.VISIBLE);
		}
		// The loading indicator is hidden in onResponseSuccess.
		showLoading();
		getIntegralDetails();
	}

	@Override
	public void initView() {
		llNoData = (LinearLayout) findViewById(R.id.llNoData);
		llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
		btnReLoad = (Button) findViewById(R.id.btnReLoad);
		btnReTry = (Button) findViewById(R.id.btnReTry);

		txtMore = (TextView) findViewById(R.id.txtMore);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		pullToRefreshListView = (PullToRefreshSwipeListView) findViewById(R.id.pullToRefreshListView);

		// BOTH enables pull-down and pull-up. The (false, true) proxy changes only the end
		// (footer) loading layout, so these labels apply to pull-up.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.list_footer_pull_loading));
		pullToRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getString(R.string.list_footer_loading));
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getString(R.string.list_footer_release_loading));
		pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
		pullToRefreshListView.setOnRefreshListener(this);

		View headView = LayoutInflater.from(IntegralDetailsActivity.this)
				.inflate(R.layout.head_view_integral_log, null);
		txtMyIntegral = (TextView) headView.findViewById(R.id.txtMyIntegral);

		// The header is added before setAdapter below, which ListView requires on older Android
		// versions.
		pullToRefreshListView.getRefreshableView().addHeaderView(headView);

		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		txtMore.setOnClickListener(this);
		btnReLoad.setOnClickListener(this);
		btnReTry.setOnClickListener(this);

		txtTitle.setText("");
		txtMore.setVisibility(View.VISIBLE);
		txtMore.setText("规则");
		// The title is shown as a left drawable, with the text itself left empty.
		txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_jfjl,0,0,0);
		integralLogAdapter = new IntegralLogAdapter(this);
		pullToRefreshListView.setAdapter(integralLogAdapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnReLoad:
			lastId = "0";
			pageflag = 0;
			initData();
			break;
		case R.id.btnReTry:
			lastId = "0";
			pageflag = 0;
			initData();
			break;
		case R.id.btnBack:
			backPage();
			break;
		case R.id.txtMore:
			startActivity(new Intent(this, IntegralRuleActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Restarting from cursor "0" makes onResponseSuccess clear the old records before it
		// appends the new ones.
		lastId = "0";
		pageflag = 0;
		getIntegralDetails();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		if (hasNext == 1) {
			pageflag = 1;
			getIntegralDetails();
		} else {
			// With no further page, no request is sent: after 200 ms the toast is shown and the
			// refreshing footer is closed.
			mMainHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					TXToastUtil.getInstatnce().showMessage(R.string.no_more);
					pullToRefreshListView.onRefreshComplete();
				}
			}, 200);
		}
	}

	@Override
	public void onResponseFailed(TXResponseEvent evt) {
		super.onResponseFailed(evt);
		// A failed pull ends the list's refreshing state too.
		pullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		// Both indicators are ended for every successful reply, whatever its tag or code.
		hideLoading();
		pullToRefreshListView.onRefreshComplete();
		JSONObject json = (JSONObject) evt;
		if (requestTag.equals("INTEGRAL_LOG")) {
			IntegralLogBean bean = new Gson().fromJson(json.toString(),
					IntegralLogBean.class);
			// A code other than 1 only shows the server's message and leaves the list and cursor
			// unchanged.
			if (bean.code == 1) {
				// A lastId of "0" means the first page was requested
				if (lastId.equals("0"))
					integralLogList.clear();
				hasNext = bean.hasnext;
				lastId = bean.lastid;
				txtMyIntegral.setText(bean.data.integral + "");
				// For example, a 20-record first page followed by a 20-record second page leaves
				// 40 entries here.
				integralLogList.addAll(bean.data.record);
				integralLogAdapter.setData(integralLogList);
				integralLogAdapter.notifyDataSetChanged();
				// An empty first page hides the list together with its header, so the points
				// balance is hidden too.
				if (integralLogList.size() == 0) {
					llNoData.setVisibility(View.VISIBLE);
					pullToRefreshListView.setVisibility(View.GONE);
				} else {
					llNoData.setVisibility(View.GONE);
					pullToRefreshListView.setVisibility(View.VISIBLE);
				}
			} else {
				TXToastUtil.getInstatnce().showMessage(bean.msg);
			}
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_integral_details);
	}

	@Override
	public void updateView() {
	}
}
