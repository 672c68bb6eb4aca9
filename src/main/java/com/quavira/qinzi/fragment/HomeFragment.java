/*
 * Runs the home screen: a pull-to-refresh list of activities, headed by an auto-scrolling banner
 * pager and a row of four shortcut entries. initData shows a loading overlay and fires two GET
 * requests through QinZiManager, tagged "HOME_ACTIVITY_LIST" and "BANNER_LIST", and
 * onResponseSuccess tells them apart by tag. lastId, hasNext and pageflag are shared by the
 * request builder, the response handler and the pull callbacks. Setting lastId back to "0" makes
 * the next list response replace the list instead of appending to it. After each response,
 * updateIsData picks the no-network panel, the no-data panel or the list.
 */
package com.quavira.qinzi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.activity.ActivityDetailsActivity;
import com.quavira.qinzi.activity.BaseActivity;
import com.quavira.qinzi.activity.FreeActivityActivity;
import com.quavira.qinzi.activity.LimitTimeActivityActivity;
import com.quavira.qinzi.activity.LoginRegisterActivity;
import com.quavira.qinzi.activity.RecommendActivityActivity;
import com.quavira.qinzi.activity.SearchActivityActivity;
import com.quavira.qinzi.adapter.ActivityAdapter;
import com.quavira.qinzi.adapter.HomeBannerAdapter;
import com.quavira.qinzi.bean.ActivityListBean;
import com.quavira.qinzi.bean.BannerBean;
import com.quavira.qinzi.customer.AutoScrollViewPager;
import com.quavira.qinzi.factory.ActivityListFactory;
import com.quavira.qinzi.factory.HomeBannerFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.AndroidUtil;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXSysInfoUtils;
import com.tincent.android.util.TXToastUtil;
import com.tincent.android.view.TXCirclePageIndicator;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private ImageView imgHolidayRemind;
	private PullToRefreshListView listHomeDate;
	private AutoScrollViewPager bannerViewPager;
	private TXCirclePageIndicator indicator;
	private LinearLayout llNoData;
	private LinearLayout llNoNetWork;
	private Button btnReLoad,btnReTry;
	/**
	 * Display width in pixels; it is assigned only in initData and sizes the square banner
	 * container in initView.
	 */
	private int screenWidth;

	private RelativeLayout rlActivityBanner;
	/**
	 * Backing list for the banner adapter; each successful banner response replaces its whole
	 * contents.
	 */
	private ArrayList<BannerBean.Banner> bannerBeans = new ArrayList<BannerBean.Banner>();
	/**
	 * Pages of activities gathered so far; a list response clears it when lastId is still "0" and
	 * otherwise appends to it.
	 */
	private ArrayList<ActivityListBean.ActivityBean> activityList = new ArrayList<ActivityListBean.ActivityBean>();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.pic_default).showImageForEmptyUri(R.drawable.pic_default)
			.showImageOnFail(R.drawable.pic_default).cacheInMemory(true).cacheOnDisc(true)
			.displayer(new SimpleBitmapDisplayer()).build();

	private HomeBannerAdapter bannerAdapter;
	private ActivityAdapter activityAdapter;
	private android.widget.RelativeLayout.LayoutParams layoutParams;

	private String lastId = "0";// 首页(最后一条记录)(获取信息时候需要，刷新为零)

	private int hasNext = 0;// 首页(是否有下一页0:没有1:有)

	private int pageflag = 0;// 首页(0刷新 1加载更多 )

	private LinearLayout lyActivityType;

	/**
	 * Passed to setIsWonderFul on every activity-list request; nothing in this class changes it.
	 */
	private int is_wonderful = 1;


	@Override
	public void onClick(View v) {
		// The login entry opens the login/register screen; the two retry buttons are handled the
		// same way.
		switch (v.getId()) {
		case R.id.login:
			Intent i = new Intent(getActivity(), LoginRegisterActivity.class);
			startActivity(i);
			break;
		case R.id.btnReLoad:
			// A reload, not the login button, resets paging, so its response replaces the list.
			lastId = "0";// 首页(刷新为零)
			pageflag = 0;// 首页(刷新)
			// initData shows the loading overlay and sends both the list and banner requests
			// again; updateView does nothing in this class.
			initData();
			updateView();
			break;
		case R.id.btnReTry:
			lastId = "0";// 首页(刷新为零)
			pageflag = 0;// 首页(刷新)
			initData();
			updateView();
			break;
		default:
			break;
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void initView(View view) {
		view.findViewById(R.id.login).setOnClickListener(this);
		llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
		llNoNetWork = (LinearLayout) view.findViewById(R.id.llNoNetWork);
		btnReLoad = (Button) view.findViewById(R.id.btnReLoad);
		btnReTry = (Button) view.findViewById(R.id.btnReTry);
		// Inflated with no parent because it is attached below as a list header, not to this
		// fragment's layout.
		View viewHead = getActivity().getLayoutInflater().inflate(R.layout.banner_home,
				null);
		listHomeDate = (PullToRefreshListView) view.findViewById(R.id.listHomeDate);

		// BOTH turns on pull-down refresh and pull-up paging; the three labels are set only on the
		// end (pull-up) loading layout, since the proxy is asked for end only.
		listHomeDate.setMode(PullToRefreshBase.Mode.BOTH);
		listHomeDate.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.list_footer_pull_loading));
		listHomeDate.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.list_footer_loading));
		listHomeDate.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.list_footer_release_loading));
		listHomeDate.setOnRefreshListener(this);

		// The banner row is added as a header before setAdapter runs, because older ListView
		// versions reject headers added after an adapter is set.
		listHomeDate.getRefreshableView().addHeaderView(viewHead);

		rlActivityBanner = (RelativeLayout) viewHead.findViewById(R.id.rlActivityBanner);
		bannerViewPager = (AutoScrollViewPager) viewHead.findViewById(R.id.image_pager);// ViewPager
		indicator = (TXCirclePageIndicator) viewHead.findViewById(R.id.indicator);
		lyActivityType = (LinearLayout) viewHead.findViewById(R.id.lyActivityType);
		// Makes the banner container square, screenWidth by screenWidth; it uses whatever value
		// screenWidth holds when this line runs.
		layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
		rlActivityBanner.setLayoutParams(layoutParams);
		bannerAdapter = new HomeBannerAdapter(getActivity());
		activityAdapter = new ActivityAdapter((BaseActivity) getActivity());

		bannerViewPager.setAdapter(bannerAdapter);
		indicator.setViewPager(bannerViewPager);
		bannerViewPager.startAutoScroll();
		bannerViewPager.setBorderAnimation(false);
		bannerViewPager.setInterval(2000);

		listHomeDate.setAdapter(activityAdapter);
		// List positions count the pull-to-refresh header and the banner header, so the listener
		// subtracts 2 to get the activity index.
		listHomeDate.setOnItemClickListener(onActivityItemClickListener);

		btnReLoad.setOnClickListener(this);
		btnReTry.setOnClickListener(this);

		initActovityType();
		// 判断网络是否连接
		if (!AndroidUtil.isNetworkAvailable(getActivity())) {
			llNoNetWork.setVisibility(View.VISIBLE);
			llNoData.setVisibility(View.GONE);
			listHomeDate.setVisibility(View.GONE);
		}
	}

	// 获取banner
	private void requestHomeBanner() {
		// The proportion string "480_320" is sent with the banner request; the response comes back
		// to onResponseSuccess under the "BANNER_LIST" tag.
		HomeBannerFactory factory = new HomeBannerFactory();
		factory.setProportion("480_320");
		String url = factory.getUrlWithQueryString(Constant.URL_BANNER_LIST);
		QinZiManager.getInstance().makeGetRequest(url, factory.create(), "BANNER_LIST");
	}

	private void initActovityType() {
		// All four entries share this one params object: as tall as their content until the square
		// resize, equal weight, and a 5dp right margin.
		LinearLayout.LayoutParams layoutParamsActivite = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsActivite.rightMargin = AndroidUtil.dip2px(getActivity(), 5);
		layoutParamsActivite.weight = 1;
		// Builds the four entries in order: free, limited-time, recommended and search, each
		// opening its own screen when tapped.
		for (int i = 0; i < 4; i++) {

			final TextView activityType = new TextView(getActivity());
			activityType.setPadding(AndroidUtil.dip2px(getActivity(), 5),
					AndroidUtil.dip2px(getActivity(), 15),
					AndroidUtil.dip2px(getActivity(), 5),
					AndroidUtil.dip2px(getActivity(), 15));
			activityType.setTextColor(getActivity().getResources().getColor(R.color.light_black));// 设置字体颜色
			if (i == 0) {
				// No text is set; each entry shows an icon above and a label image below, both
				// from drawables.
				activityType.setCompoundDrawablesWithIntrinsicBounds(null, getActivity()
						.getResources().getDrawable(R.drawable.icon_feer_activity_selecter),
						null,
						getActivity().getResources().getDrawable(R.drawable.font_mfhd));
				activityType.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().startActivity(new Intent(getActivity(),
								FreeActivityActivity.class));
					}
				});
			} else if (i == 1) {
				activityType.setCompoundDrawablesWithIntrinsicBounds(null, getActivity()
						.getResources().getDrawable(
								R.drawable.icon_limit_activity_selecter), null, getActivity()
						.getResources().getDrawable(R.drawable.font_xsyh));
				activityType.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().startActivity(new Intent(getActivity(),
								LimitTimeActivityActivity.class));
					}
				});
			} else if (i == 2) {
				activityType.setCompoundDrawablesWithIntrinsicBounds(null, getActivity()
						.getResources().getDrawable(R.drawable.icon_week_activity_selecter), null,
						getActivity().getResources().getDrawable(R.drawable.font_bztj));
				activityType.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().startActivity(new Intent(getActivity(),
								RecommendActivityActivity.class));
					}
				});
			} else if (i == 3) {
				activityType.setCompoundDrawablesWithIntrinsicBounds(
						null,
						getActivity().getResources().getDrawable(
								R.drawable.icon_search_activity_selecter),
						null,
						getActivity().getResources().getDrawable(R.drawable.font_sshd));
				activityType.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().startActivity(new Intent(getActivity(),
								SearchActivityActivity.class));
					}
				});
			}
			activityType.setGravity(Gravity.CENTER);
			// The height can only match the width once layout has measured it. The listener
			// removes itself first, so the relayout that setHeight causes does not trigger it
			// again. For example, a measured width of 160 px gives a height of 160 px.
			ViewTreeObserver vto = activityType.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					activityType.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// 让veiw的高度等于宽度
					activityType.setHeight(activityType.getWidth());
				}
			});
			// The same params object is passed for all four entries, so changing it changes every
			// entry.
			lyActivityType.addView(activityType, layoutParamsActivite);
		}
	}

	@Override
	public void initData() {
		// Must run before getActivityList and requestHomeBanner only in the sense that screenWidth
		// is refreshed here; the requests themselves do not read it.
		screenWidth = TXSysInfoUtils.getDisplayMetrics(getActivity()).widthPixels;
		showLoadingAndStay();
		getActivityList();
		requestHomeBanner();
	}

	@Override
	public void updateView() {
	}

	// 获取活动
	private void getActivityList() {
		ActivityListFactory factory = new ActivityListFactory();
		factory.setType(1);
		factory.setLastId(lastId);
		factory.setPageflag(pageflag);
		// The coordinates come from shared preferences and default to an empty string when none
		// has been stored.
		factory.setLatitude(TXShareFileUtil.getInstance().getString("LATITUDE", ""));
		factory.setLongitude(TXShareFileUtil.getInstance().getString("LONGITUDE", ""));
		factory.setProportion("480_320");
		factory.setIsWonderFul(is_wonderful);
		String url = factory.getUrlWithQueryString(Constant.URL_ACTIVITY_LIST);
		QinZiManager.getInstance().makeGetRequest(url, factory.create(), "HOME_ACTIVITY_LIST");
	}

	@Override
	public void onResponseFailed(TXResponseEvent evt) {
		super.onResponseFailed(evt);
		// A failed pull ends the list's refreshing state too.
		listHomeDate.onRefreshComplete();
	}

	@Override
	public void onResponseSuccess(String requestTag, Object jsonObject) {
		// The loading overlay and the pull state are cleared for either tag before the response is
		// parsed.
		hideLoading();
		listHomeDate.onRefreshComplete();
		JSONObject jb = (JSONObject) jsonObject;
		if (requestTag.equals("HOME_ACTIVITY_LIST")) {
			ActivityListBean activityListBean = new Gson().fromJson(jb.toString(),
					ActivityListBean.class);
			if (activityListBean.code == 1) {
				// A lastId of "0" marks a first page. For example, a pull-down sends lastId "0";
				// if the response has 10 items and lastid "37", the list is cleared, the 10 items
				// are added, and the next pull-up sends lastId "37" with pageflag 1 and appends.
				if (lastId.equals("0")) {
					activityList.clear();
				}
				hasNext = activityListBean.hasnext;
				lastId = activityListBean.lastid;
				activityList.addAll(activityListBean.data);
				activityAdapter.setData(activityList);
				// This choice is immediately re-made by updateIsData, which also checks the
				// network.
				if (activityList.size() == 0) {
					llNoData.setVisibility(View.VISIBLE);
					listHomeDate.setVisibility(View.GONE);
				} else {
					llNoData.setVisibility(View.GONE);
					listHomeDate.setVisibility(View.VISIBLE);
				}
			} else {
				TXToastUtil.getInstatnce().showMessage(activityListBean.msg);
			}
			updateIsData();
		} else if (requestTag.equals("BANNER_LIST")) {
			BannerBean bannerBean = new Gson().fromJson(jb.toString(), BannerBean.class);
			if (bannerBean.code == 1) {
				// The banners are replaced rather than paged, so a load-more banner response
				// simply refreshes the same set.
				bannerBeans.clear();
				bannerBeans.addAll(bannerBean.data);
				bannerAdapter.setBannerList(bannerBeans);
				bannerAdapter.notifyDataSetChanged();
			} else {
				TXToastUtil.getInstatnce().showMessage(bannerBean.msg);
			}
			updateIsData();
		}
	}

	// 列表前有下拉刷新头和banner头，位置需减2；头和尾不是活动
	private AdapterView.OnItemClickListener onActivityItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions 0 and 1 are the two headers. Positions past the list, such as a footer,
			// are also ignored. For example, position 2 opens activityList.get(0).
			if (position < 2 || position - 2 >= activityList.size()) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("actid", activityList.get(position - 2).actid);
			intent.setClass(getActivity(), ActivityDetailsActivity.class);
			startActivity(intent);
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false reports that no message was handled here.
		return false;
	}

	private void updateIsData() {
		// A missing network takes priority over the data state, so the no-network panel can show
		// even when items are loaded.
		if (!AndroidUtil.isNetworkAvailable(getActivity())) {
			llNoNetWork.setVisibility(View.VISIBLE);
			llNoData.setVisibility(View.GONE);
			listHomeDate.setVisibility(View.GONE);
		} else {
			if (activityList.size() == 0) {
				llNoNetWork.setVisibility(View.GONE);
				llNoData.setVisibility(View.VISIBLE);
				listHomeDate.setVisibility(View.GONE);
			} else {
				llNoNetWork.setVisibility(View.GONE);
				llNoData.setVisibility(View.GONE);
				listHomeDate.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets paging so the response clears and refills the list; the banners are fetched again
		// as well.
		lastId = "0";// 首页(刷新为零)
		pageflag = 0;// 首页(刷新)
		requestHomeBanner();
		getActivityList();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// hasNext comes from the last successful list response, and its starting value of 0 blocks
		// paging until one arrives.
		if (hasNext == 1) {
			pageflag = 1;// 首页(加载更多)
			getActivityList();
			// The banner request is repeated on load-more too; it replaces the banners rather than
			// adding to them.
			requestHomeBanner();
		} else {
			// With no next page, no request is made. A message delayed by 200 ms shows the "no
			// more" toast and ends the pull-up state; the Handler is bound to the looper of the
			// thread running this callback.
			Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					TXToastUtil.getInstatnce().showMessage(R.string.no_more);
					listHomeDate.onRefreshComplete();
				}
			};
			mHandler.sendEmptyMessageDelayed(0, 200);
		}

	}
}
