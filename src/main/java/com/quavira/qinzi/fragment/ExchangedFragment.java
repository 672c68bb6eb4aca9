/*
 * Lists exchanged items in a pull-to-refresh list with cursor paging. lastId, pageflag and hasNext
 * hold the paging state. Resetting to lastId "0" and pageflag 0 requests the first page, while
 * pull-up with hasNext 1 sends pageflag 1 with the last cursor. Each EXCHANGED_PRD_LIST response
 * then replaces or extends exchangedItemList. After every response, updateIsData shows one of
 * three panels (no network, no data or the list), and tapping a row opens
 * IntegralPrdDetailsActivity for that item.
 */
package com.quavira.qinzi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.activity.IntegralPrdDetailsActivity;
import com.quavira.qinzi.adapter.ExchangedListAdapter;
import com.quavira.qinzi.bean.ExchangedItemBean;
import com.quavira.qinzi.factory.GetExchangedPrdFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.AndroidUtil;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExchangedFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	private LinearLayout llNoData;
	private LinearLayout llNoNetWork;
	private Button btnReLoad;
	private Button btnReTry;
	private PullToRefreshListView pullToRefreshListView;
	private ExchangedListAdapter exchangedListAdapter;
	/**
	 * The same list is handed to the adapter on each response and indexed by onItemClick, so it
	 * must stay in row order.
	 */
	public ArrayList<ExchangedItemBean.ExchangedItem> exchangedItemList = new ArrayList<ExchangedItemBean.ExchangedItem>();
	/**
	 * Paging cursor sent with each request. The value "0" also marks that the next successful
	 * response must clear the list first.
	 */
	private String lastId = "0";
	/**
	 * Set to 1 when the server reported more pages; only then does pull-up request another.
	 */
	private int hasNext = 0;
	/**
	 * 0 for a first-page load, 1 for the next page. It is set back to 0 wherever lastId is reset.
	 */
	private int pageflag = 0;

	@Override
	public void onClick(View v) {
		// Both retry buttons restart from the first page before reloading, so the response
		// replaces the list.
		lastId = "0";
		pageflag = 0;
		switch (v.getId()) {
		case R.id.btnReLoad:
			initData();
			updateView();
			break;

		case R.id.btnReTry:
			initData();
			updateView();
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
	public void onResponseSuccess(String requestTag, Object obj) {
		hideLoading();
		pullToRefreshListView.onRefreshComplete();
		JSONObject jsonObject = (JSONObject) obj;
		// Responses with other tags only hide loading, end the refresh and fall through to
		// updateIsData.
		if (requestTag.equals("EXCHANGED_PRD_LIST")) {
			ExchangedItemBean exchangedItemBean = new Gson().fromJson(
					jsonObject.toString(), ExchangedItemBean.class);
			if (exchangedItemBean.code == 1) {
				// Checked before lastId is overwritten below, so it is still "0" only when this
				// response answers a first-page request. A next-page response appends instead: if
				// page one stored lastid 37, pull-up sends 37 and the new items follow the
				// existing rows.
				if (lastId.equals("0")) {
					exchangedItemList.clear();
				}
				hasNext = exchangedItemBean.hasnext;
				lastId = exchangedItemBean.lastid;
				exchangedItemList.addAll(exchangedItemBean.data);
				exchangedListAdapter.setDataList(exchangedItemList);
				// updateIsData recomputes this panel choice at the end, and it also takes network
				// state into account.
				if (exchangedItemList.size() == 0) {
					llNoData.setVisibility(View.VISIBLE);
					pullToRefreshListView.setVisibility(View.GONE);
				} else {
					llNoData.setVisibility(View.GONE);
					pullToRefreshListView.setVisibility(View.VISIBLE);
				}
			} else {
				// Any code other than 1 shows the server's message and keeps the current list and
				// cursor.
				TXToastUtil.getInstatnce().showMessage(exchangedItemBean.msg);
			}
		}
		updateIsData();
	}

	/**
	 * Order of checks matters: no network wins even when items are already loaded, so a non-empty
	 * list is hidden while offline.
	 */
	private void updateIsData() {
		if (!AndroidUtil.isNetworkAvailable(getActivity())) {
			llNoNetWork.setVisibility(View.VISIBLE);
			llNoData.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.GONE);
		} else if (exchangedItemList.size() == 0) {
			llNoNetWork.setVisibility(View.GONE);
			llNoData.setVisibility(View.VISIBLE);
			pullToRefreshListView.setVisibility(View.GONE);
		} else {
			llNoNetWork.setVisibility(View.GONE);
			llNoData.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_exchanged, null);
	}

	@Override
	public void initView(View rootView) {
		llNoData = (LinearLayout) rootView.findViewById(R.id.llNoData);
		llNoNetWork = (LinearLayout) rootView.findViewById(R.id.llNoNetWork);
		btnReLoad = (Button) rootView.findViewById(R.id.btnReLoad);
		btnReTry = (Button) rootView.findViewById(R.id.btnReTry);
		pullToRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pullToRefreshListView);
		// BOTH enables pull-down (refresh) and pull-up (next page); the three labels below are set
		// only on the bottom loading layout.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.list_footer_pull_loading));
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getString(R.string.list_footer_loading));
		pullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getString(R.string.list_footer_release_loading));
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnItemClickListener(onPrdItemClickListener);
		exchangedListAdapter = new ExchangedListAdapter(getActivity());
		pullToRefreshListView.setAdapter(exchangedListAdapter);

		btnReLoad.setOnClickListener(this);
		btnReTry.setOnClickListener(this);
	}

	/**
	 * Reads lastId and pageflag at call time, so callers must set them first; proportion is fixed
	 * at 480_320. The tag EXCHANGED_PRD_LIST is what onResponseSuccess matches on.
	 */
	private void getExchangedPrdList() {
		GetExchangedPrdFactory getExchangedPrdFactory = new GetExchangedPrdFactory();
		getExchangedPrdFactory.setProportion("480_320");
		getExchangedPrdFactory.setLastId(lastId);
		getExchangedPrdFactory.setPageflag(pageflag);
		String address = getExchangedPrdFactory
				.getUrlWithQueryString(Constant.URL_EXCHANGED_PRD_LIST);
		QinZiManager.getInstance().makeGetRequest(address,
				getExchangedPrdFactory.create(),
				"EXCHANGED_PRD_LIST");
	}

	private AdapterView.OnItemClickListener onPrdItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// the list's first row is the pull-to-refresh header
			intent.putExtra("itemId",
					exchangedItemList.get(position - 1).itoid);
			intent.putExtra("exchanged", true);
			intent.setClass(getActivity(),
					IntegralPrdDetailsActivity.class);
			ExchangedFragment.this.startActivity(intent);
		}
	};

	@Override
	public void initData() {
		// Uses the current paging state: "0" and 0 on the first load, or the values onClick has
		// just reset.
		showLoadingAndStay();
		getExchangedPrdList();
	}

	@Override
	public void updateView() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts paging so the response clears and refills the list. Unlike initData, this shows
		// no loading indicator.
		lastId = "0";
		pageflag = 0;
		getExchangedPrdList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no more pages, no request is made. The toast and onRefreshComplete are posted 200
		// ms later, so they run after the list has entered its refreshing state rather than inside
		// this callback.
		if (hasNext == 1) {
			pageflag = 1;
			getExchangedPrdList();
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

	@Override
	public void onEventMainThread(Object evt) {
		// super handles any TXResponseEvent first. The refrashExchangedList string then triggers a
		// first-page reload with no loading indicator.
		super.onEventMainThread(evt);
		if (evt instanceof String
				&& ((String) evt).equals("refrashExchangedList")) {
			lastId = "0";
			pageflag = 0;
			getExchangedPrdList();
		}
	}
}
