/*
 * Shows exchangeable points products in a grid with pull-down refresh and pull-up paging. initData
 * shows a loading overlay and requests the "INTEGRAL_PRD_LIST" page named by lastId and pageflag.
 * onResponseSuccess clears the list when lastId is "0", appends the new items, and stores the
 * returned lastid and hasnext for the next pull-up. Tapping an item opens its detail screen.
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
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.activity.BaseActivity;
import com.quavira.qinzi.activity.IntegralPrdDetailsActivity;
import com.quavira.qinzi.adapter.IntegralPrdListAdapter;
import com.quavira.qinzi.bean.IntegralPrdBean;
import com.quavira.qinzi.factory.GetIntegralPrdFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.AndroidUtil;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 积分兑换
 */
public class IntegralExchangeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView>,
		View.OnClickListener {
	private PullToRefreshGridView gvProduct;
	private LinearLayout llNoData, llNoNetWork;
	private Button btnReLoad, btnReTry;

	private IntegralPrdListAdapter integralPrdListAdapter;

	/**
	 * The grid adapter and the click listener both read this list, so item positions map straight
	 * to its indexes.
	 */
	public ArrayList<IntegralPrdBean.IntegralPrd> integralPrdList = new ArrayList<IntegralPrdBean.IntegralPrd>();

	private String lastId = "0";// 最后一条记录(获取信息时候需要，刷新为零)

	private int hasNext = 0;// 积分兑换(是否有下一页0:没有1:有)

	private int pageflag = 0;// 0刷新 1加载更多

	@Override
	public void onClick(View v) {
		// Both buttons reset paging to the first page and reload the same way.
		switch (v.getId()) {
		case R.id.btnReLoad:
			lastId = "0";
			pageflag = 0;
			initData();
			updateView();
			break;
		case R.id.btnReTry:
			lastId = "0";
			pageflag = 0;
			initData();
			updateView();
			break;
		default:
			break;
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with no root means the layout's own root layout_ attributes are not applied.
		return inflater.inflate(R.layout.fragment_integral_exchange, null);
	}

	@Override
	public void initView(View view) {
		gvProduct = (PullToRefreshGridView) view.findViewById(R.id.gvProduct);
		llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
		llNoNetWork = (LinearLayout) view.findViewById(R.id.llNoNetWork);
		btnReLoad = (Button) view.findViewById(R.id.btnReLoad);
		btnReTry = (Button) view.findViewById(R.id.btnReTry);

		gvProduct.setOnRefreshListener(this);
		gvProduct.setMode(PullToRefreshBase.Mode.BOTH);
		// Only the end (pull-up) loading layout gets these labels.
		gvProduct.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.list_footer_pull_loading));
		gvProduct.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.list_footer_loading));
		gvProduct.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.list_footer_release_loading));

		gvProduct.setOnItemClickListener(onPrdItemClickListener);

		integralPrdListAdapter = new IntegralPrdListAdapter((BaseActivity) getActivity());
		gvProduct.setAdapter(integralPrdListAdapter);

		btnReLoad.setOnClickListener(this);
		btnReTry.setOnClickListener(this);
	}

	private void getPrdList() {
		GetIntegralPrdFactory getIntegralPrdFactory = new GetIntegralPrdFactory();
		// Product images are requested with the "480_480" proportion; pageflag 0 means refresh and
		// 1 means load more.
		getIntegralPrdFactory.setProportion("480_480");
		getIntegralPrdFactory.setLastId(lastId);
		getIntegralPrdFactory.setPageflag(pageflag);
		String url = getIntegralPrdFactory.getUrlWithQueryString(Constant.URL_INTEGRAL_PRD_LIST);
		QinZiManager.getInstance().makeGetRequest(url, getIntegralPrdFactory.create(), "INTEGRAL_PRD_LIST");
	}

	@Override
	public void initData() {
		showLoadingAndStay();
		getPrdList();
	}

	@Override
	public void updateView() {
	}

	@Override
	public void onResponseFailed(TXResponseEvent evt) {
		super.onResponseFailed(evt);
		// A failed pull ends the list's refreshing state too.
		gvProduct.onRefreshComplete();
	}

	@Override
	public void onResponseSuccess(String requestTag, Object object) {
		hideLoading();
		gvProduct.onRefreshComplete();
		JSONObject jsonObject = (JSONObject) object;
		if (requestTag.equals("INTEGRAL_PRD_LIST")) {
			IntegralPrdBean integralPrdBean = new Gson().fromJson(jsonObject.toString(), IntegralPrdBean.class);
			if (integralPrdBean.code == 1) {
				// A lastId of "0" means this response is a first page, so earlier items are
				// dropped before appending.
				if (lastId.equals("0")) {
					integralPrdList.clear();
				}
				hasNext = integralPrdBean.hasnext;
				lastId = integralPrdBean.lastid;
				integralPrdList.addAll(integralPrdBean.data);
				integralPrdListAdapter.setDataList(integralPrdList);
				if (integralPrdList.size() == 0) {
					llNoData.setVisibility(View.VISIBLE);
					gvProduct.setVisibility(View.GONE);
				} else {
					llNoData.setVisibility(View.GONE);
					gvProduct.setVisibility(View.VISIBLE);
				}
			} else {
				TXToastUtil.getInstatnce().showMessage(integralPrdBean.msg);
			}
		}
		// Runs for any tag and even when the code is not 1, so the panels always match the current
		// list and network state.
		updateIsData();
	}

	private void updateIsData() {
		if (!AndroidUtil.isNetworkAvailable(getActivity())) {
			llNoNetWork.setVisibility(View.VISIBLE);
			llNoData.setVisibility(View.GONE);
			gvProduct.setVisibility(View.GONE);
		} else {
			if (integralPrdList.size() == 0) {
				llNoNetWork.setVisibility(View.GONE);
				llNoData.setVisibility(View.VISIBLE);
				gvProduct.setVisibility(View.GONE);
			} else {
				llNoNetWork.setVisibility(View.GONE);
				llNoData.setVisibility(View.GONE);
				gvProduct.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * The grid has no header, so the tapped position is used directly as the list index. The
	 * detail screen receives the itemid and exchanged set to false.
	 */
	private AdapterView.OnItemClickListener onPrdItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.putExtra("itemId", integralPrdList.get(position).itemid);
			intent.putExtra("exchanged", false);
			intent.setClass(getActivity(), IntegralPrdDetailsActivity.class);
			startActivity(intent);
		}
	};

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		lastId = "0";
		pageflag = 0;
		getPrdList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// hasNext is 1 only when the last successful response said so, and it starts at 0.
		if (hasNext == 1) {
			pageflag = 1;// 加载更多
			getPrdList();
		} else {
			// No request is sent; after 200 ms the "no more" toast is shown and the grid's pull-up
			// state is ended.
			Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					TXToastUtil.getInstatnce().showMessage(R.string.no_more);
					gvProduct.onRefreshComplete();
				}
			};
			mHandler.sendEmptyMessageDelayed(0, 200);
		}
	}
}
