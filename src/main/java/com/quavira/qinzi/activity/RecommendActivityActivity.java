/*
 * Shows a paged, pull-to-refresh list of weekly-recommended activities that can be filtered by
 * three drop-down menus: sort order, age group and category. initView builds the three option
 * lists and wires every click, then initData checks connectivity and sends the first request.
 * Every request goes through getActivityList, which reads the shared paging and filter fields
 * (lastId, pageflag, order, ageTypeId, typeId). onResponseSuccess writes lastId and hasNext back
 * from each reply, so the next pull-up continues from where the server stopped. A reply that
 * arrives while lastId still reads "0" replaces the list, and any later reply appends to it.
 */
package com.quavira.qinzi.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.adapter.ActivityAdapter;
import com.quavira.qinzi.adapter.StdSpinnerAdapter;
import com.quavira.qinzi.bean.ActivityListBean;
import com.quavira.qinzi.bean.ActivityListBean.ActivityBean;
import com.quavira.qinzi.bean.TypesBean;
import com.quavira.qinzi.bean.TypesBean.Type;
import com.quavira.qinzi.factory.ActivityListFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.AndroidUtil;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements OnRefreshListener2 so that a pull at the top restarts paging and a pull at the bottom
 * asks for the next page.
 */
public class RecommendActivityActivity extends BaseActivity implements
		OnRefreshListener2<ListView> {
	// 声明按钮
	private ImageButton btnBack;
	private ImageView imgCheckMost, imgCheckAgeOf, imgCheckAll;
	/**
	 * llNoData and llNoNetWork are placeholders that are swapped in for the list when there are no
	 * rows or there is no connection.
	 */
	private LinearLayout llNoData, llNoNetWork, lineCheckMost, lineCheckAgeOf, lineCheckAll;
	private Button btnReLoad, btnReTry;

	private PullToRefreshListView listRecommendActivity;
	/**
	 * Reassigned on each popup's first build, so it points at whichever popup was built last; each
	 * item listener works through its own adapter and list, not through this field.
	 */
	private ListView popupWindowLv;// 下拉选项列表控件
	private TextView txtTitle, txtCheckMost, txtCheckAgeOf, txtCheckAll;

	/**
	 * Each popup is created on its first opening and reused after that.
	 */
	private PopupWindow mostPopupWindow, ageOfPopupWindow,
			allPopupWindow;
	private StdSpinnerAdapter listMostAdapter, listAgeOfAdapter,
			listAllAdapter;
	private ActivityAdapter activityAdapter;

	/**
	 * Holds every page loaded so far, in display order; the row click handler indexes into it.
	 */
	private ArrayList<ActivityBean> activityList = new ArrayList<ActivityBean>();
	private ArrayList<Type> mostList = new ArrayList<Type>();
	private ArrayList<Type> ageOfList = new ArrayList<Type>();
	private ArrayList<Type> allList = new ArrayList<Type>();

	/**
	 * Server paging cursor; "0" means start from the first page, and onResponseSuccess clears the
	 * list when it sees that value.
	 */
	private String lastId = "0";
	/**
	 * hasNext is 1 when the server reports more pages; pageflag is 0 for a fresh load and 1 for a
	 * follow-on page; an ageTypeId or typeId of -1 means no filter, so that parameter is left off
	 * the request.
	 */
	private int hasNext = 0, pageflag = 0, ageTypeId = -1, typeId = -1;
	/**
	 * One of "lately", "new" or "hot", set by getMostList from the sort menu position.
	 */
	private String order = "lately";

	/**
	 * Indexes into mostList, ageOfList and allList; 0 picks the first entry, which in the age and
	 * category lists is the "all" entry.
	 */
	private int mostSelectedPosition = 0, ageOfSelectedPosition = 0,
			allSelectedPosition = 0;

	/**
	 * Neither message hook handles anything here; returning false leaves each message unconsumed.
	 */
	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lineCheckMost:
			initMostPopupWindow();
			break;
		case R.id.lineCheckAgeOf:
			initAgeOfPopupWindow();
			break;
		case R.id.lineCheckAll:
			initAllPopupWindow();
			break;
		case R.id.btnReLoad:
			// Only a reload starts paging over; opening a popup leaves it to the chosen entry.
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
		default:
			break;
		}
	}

	/**
	 * 初始化最最下拉选项
	 */
	private void initMostPopupWindow() {
		// The first call inflates the layout, sizes the popup to a third of the display width (a
		// 1080 px display gives 360 px), and binds the adapter and item listener; later calls skip
		// this and only show it again.
		if (mostPopupWindow == null) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.popupwindow, null);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			mostPopupWindow = new PopupWindow(contentView, width / 3,
					LayoutParams.WRAP_CONTENT);
			popupWindowLv = (ListView) contentView
					.findViewById(R.id.popuWindowsLv);
			popupWindowLv.setAdapter(listMostAdapter);
			listMostAdapter.setData(mostList, mostSelectedPosition);
			popupWindowLv
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// A choice records the position, redraws the adapter so the mark
							// moves, reloads through getMostList, and sets the bar label before
							// dismissing.
							mostSelectedPosition = position;
							listMostAdapter.setData(mostList,
									mostSelectedPosition);
							listMostAdapter.notifyDataSetChanged();
							getMostList(mostSelectedPosition);
							imgCheckMost.setImageResource(R.drawable.icon_select_down);
							txtCheckMost.setText(mostList.get(mostSelectedPosition).name);
							mostPopupWindow.dismiss();
						}
					});
		}

		// A background drawable is set so that the outside-touch and focus settings below can
		// close the popup.
		ColorDrawable cd = new ColorDrawable(0x0000);
		mostPopupWindow.setBackgroundDrawable(cd);
		mostPopupWindow.setOutsideTouchable(true);
		mostPopupWindow.setFocusable(true);
		mostPopupWindow.showAsDropDown(lineCheckMost);
		imgCheckMost.setImageResource(R.drawable.icon_select_up);
		mostPopupWindow.update();

		// 设置屏幕透明度
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the whole activity window to 80% opacity while the popup is open; the dismiss
		// listener restores 1.0 and turns the arrow back down. The listener is registered again on
		// each opening, replacing the previous one.
		lp.alpha = 0.8f;
		getWindow().setAttributes(lp);

		// 添加pop窗口关闭事件
		mostPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				imgCheckMost.setImageResource(R.drawable.icon_select_down);
			}
		});
	}

	/**
	 * 初始化适用年龄下拉选项
	 */
	private void initAgeOfPopupWindow() {
		// Same flow as the sort popup, but it uses the age list and adapter, and a choice goes
		// through getAgeOfList.
		if (ageOfPopupWindow == null) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow, null);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ageOfPopupWindow = new PopupWindow(contentView, width / 3, LayoutParams.WRAP_CONTENT);
			popupWindowLv = (ListView) contentView.findViewById(R.id.popuWindowsLv);
			popupWindowLv.setAdapter(listAgeOfAdapter);
			listAgeOfAdapter.setData(ageOfList, ageOfSelectedPosition);
			popupWindowLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ageOfSelectedPosition = position;
					listAgeOfAdapter.setData(ageOfList, ageOfSelectedPosition);
					listAgeOfAdapter.notifyDataSetChanged();
					getAgeOfList(ageOfSelectedPosition);
					imgCheckAgeOf.setImageResource(R.drawable.icon_select_down);
					txtCheckAgeOf.setText(ageOfList.get(ageOfSelectedPosition).name);
					ageOfPopupWindow.dismiss();
				}
			});
		}

		ColorDrawable cd = new ColorDrawable(0x0000);
		ageOfPopupWindow.setBackgroundDrawable(cd);
		ageOfPopupWindow.setOutsideTouchable(true);
		ageOfPopupWindow.setFocusable(true);
		ageOfPopupWindow.showAsDropDown(lineCheckAgeOf);
		imgCheckAgeOf.setImageResource(R.drawable.icon_select_up);
		ageOfPopupWindow.update();

		// 设置屏幕透明度
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.8f;
		getWindow().setAttributes(lp);

		// 添加pop窗口关闭事件
		ageOfPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				imgCheckAgeOf.setImageResource(R.drawable.icon_select_down);
			}
		});
	}

	/**
	 * 初始化所有分类下拉选项
	 */
	private void initAllPopupWindow() {
		// Same flow again for the category list; a choice goes through getAllList.
		if (allPopupWindow == null) {
			View contentView = LayoutInflater.from(this).inflate(
					R.layout.popupwindow, null);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			allPopupWindow = new PopupWindow(contentView, width / 3,
					LayoutParams.WRAP_CONTENT);
			popupWindowLv = (ListView) contentView
					.findViewById(R.id.popuWindowsLv);
			popupWindowLv.setAdapter(listAllAdapter);
			listAllAdapter.setData(allList, allSelectedPosition);
			popupWindowLv
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							allSelectedPosition = position;
							listAllAdapter.setData(allList, allSelectedPosition);
							listAllAdapter.notifyDataSetChanged();
							getAllList(allSelectedPosition);
							imgCheckAll.setImageResource(R.drawable.icon_select_down);
							txtCheckAll.setText(allList.get(allSelectedPosition).name);
							allPopupWindow.dismiss();
						}
					});
		}

		ColorDrawable cd = new ColorDrawable(0x0000);
		allPopupWindow.setBackgroundDrawable(cd);
		allPopupWindow.setOutsideTouchable(true);
		allPopupWindow.setFocusable(true);
		allPopupWindow.showAsDropDown(lineCheckAll);
		imgCheckAll.setImageResource(R.drawable.icon_select_up);
		allPopupWindow.update();

		// 设置屏幕透明度
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.8f;
		getWindow().setAttributes(lp);

		// 添加pop窗口关闭事件
		allPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				imgCheckAll.setImageResource(R.drawable.icon_select_down);
			}
		});
	}

	@Override
	public void onResponseFailed(TXResponseEvent evt) {
		super.onResponseFailed(evt);
		// A failed pull ends the list's refreshing state too.
		listRecommendActivity.onRefreshComplete();
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		// The loading indicator and the refresh state end on any successful reply, before the tag
		// is checked.
		hideLoading();
		listRecommendActivity.onRefreshComplete();
		JSONObject jsonObject = (JSONObject) evt;
		// Only replies under this tag are handled; replies under any other tag change nothing
		// here.
		if (requestTag.equals("RECOMMEND_ACTIVITY_LIST")) {
			ActivityListBean activityBean = new Gson().fromJson(
					jsonObject.toString(), ActivityListBean.class);
			// A code of 1 counts as success; any other code shows the server's msg and leaves the
			// list as it was.
			if (activityBean.code == 1) {
				// For example, after a pull-down lastId is "0", so the old rows are dropped; a
				// pull-up was sent with the lastid of the previous reply, so its rows are
				// appended.
				if (lastId.equals("0")) {
					activityList.clear();
				}
				hasNext = activityBean.hasnext;
				lastId = activityBean.lastid;
				if (activityBean.data != null && activityBean.data.size() > 0) {
					activityList.addAll(activityBean.data);
				}
				activityAdapter.setData(activityList);
				// When the list is empty after a reply, the no-data placeholder takes the list's
				// place.
				if (activityList.size() == 0) {
					llNoData.setVisibility(View.VISIBLE);
					listRecommendActivity.setVisibility(View.GONE);
				} else {
					llNoData.setVisibility(View.GONE);
					listRecommendActivity.setVisibility(View.VISIBLE);
				}
			} else {
				TXToastUtil.getInstatnce().showMessage(activityBean.msg);
			}
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_recommend_activity);
	}

	@Override
	public void initData() {
		// Shows the no-network placeholder when offline, but the loading indicator and the request
		// below still follow in both cases.
		if (!AndroidUtil.isNetworkAvailable(this)) {
			llNoNetWork.setVisibility(View.VISIBLE);
			llNoData.setVisibility(View.GONE);
			listRecommendActivity.setVisibility(View.GONE);
		} else {
			llNoNetWork.setVisibility(View.GONE);
			listRecommendActivity.setVisibility(View.VISIBLE);
		}

		showLoading();
		getActivityList();
	}

	@Override
	public void initView() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		llNoData = (LinearLayout) findViewById(R.id.llNoData);
		llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
		btnReLoad = (Button) findViewById(R.id.btnReLoad);
		btnReTry = (Button) findViewById(R.id.btnReTry);

		lineCheckMost = (LinearLayout) findViewById(R.id.lineCheckMost);
		txtCheckMost = (TextView) findViewById(R.id.txtCheckMost);
		imgCheckMost = (ImageView) findViewById(R.id.imgCheckMost);
		lineCheckAgeOf = (LinearLayout) findViewById(R.id.lineCheckAgeOf);
		txtCheckAgeOf = (TextView) findViewById(R.id.txtCheckAgeOf);
		imgCheckAgeOf = (ImageView) findViewById(R.id.imgCheckAgeOf);
		lineCheckAll = (LinearLayout) findViewById(R.id.lineCheckAll);
		txtCheckAll = (TextView) findViewById(R.id.txtCheckAll);
		imgCheckAll = (ImageView) findViewById(R.id.imgCheckAll);

		listRecommendActivity = (PullToRefreshListView) findViewById(R.id.listRecommendActivity);
		// BOTH enables pulling at either end; the labels below are set only on the end (footer)
		// loading layout.
		listRecommendActivity.setMode(Mode.BOTH);
		listRecommendActivity.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.list_footer_pull_loading));
		listRecommendActivity.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getString(R.string.list_footer_loading));
		listRecommendActivity.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getString(R.string.list_footer_release_loading));
		listRecommendActivity.setOnRefreshListener(this);
		listRecommendActivity.setOnItemClickListener(onActivityItemClickListener);

		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnReLoad.setOnClickListener(this);
		btnReTry.setOnClickListener(this);
		lineCheckMost.setOnClickListener(this);
		lineCheckAgeOf.setOnClickListener(this);
		lineCheckAll.setOnClickListener(this);

		// The title shows no text; a drawable placed at its left side stands in for it.
		txtTitle.setText("");
		txtTitle.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.font_nv_bztj, 0, 0, 0);

		listMostAdapter = new StdSpinnerAdapter(this);
		listAgeOfAdapter = new StdSpinnerAdapter(this);
		listAllAdapter = new StdSpinnerAdapter(this);
		activityAdapter = new ActivityAdapter(this);
		
		String[] listMost = getResources().getStringArray(R.array.spinner_list_most);
		// The age and category entries come from JSON cached under the key "AGE_AND_TYPES".
		TypesBean typesBean = new Gson().fromJson(TXShareFileUtil.getInstance().getString("AGE_AND_TYPES", ""), TypesBean.class);
		// Sort entries carry only a name; their position, not a type_id, decides the order in
		// getMostList.
		for (int i = 0; i < listMost.length; i++) {
			Type type = new Type();
			type.name = listMost[i];
			mostList.add(type);
		}
		// Each filter list starts with an "all" entry whose type_id of -1 means the filter is left
		// off.
		Type typeAll = new Type();
		typeAll.name = "年龄不限";
		typeAll.type_id = -1;
		ageOfList.add(typeAll);
		ageOfList.addAll(typesBean.data.age_list);
		Type typeTypeAll = new Type();
		typeTypeAll.name = "全部分类";
		typeTypeAll.type_id = -1;
		allList.add(typeTypeAll);
		allList.addAll(typesBean.data.type_list);

		// The bar labels start at position 0 of each list.
		txtCheckMost.setText(mostList.get(mostSelectedPosition).name);
		txtCheckAgeOf.setText(ageOfList.get(ageOfSelectedPosition).name);
		txtCheckAll.setText(allList.get(allSelectedPosition).name);

		listRecommendActivity.setAdapter(activityAdapter);
	}

	@Override
	public void updateView() {
	}

	/**
	 * @Descripttion：下拉选项推荐排序获取数据
	 */
	private void getMostList(int selectedPosition) {
		// Maps position 0, 1 and 2 to "lately", "new" and "hot"; any other position keeps the
		// previous order. Unlike the other two filters, it shows no loading indicator.
		lastId = "0";
		switch (selectedPosition) {
		case 0:
			order = "lately";
			break;
		case 1:
			order = "new";
			break;
		case 2:
			order = "hot";
			break;
		default:
			break;
		}
		getActivityList();
	}

	/**
	 * @Descripttion：下拉选项适用年龄获取数据
	 */
	private void getAgeOfList(int selectedPosition) {
		lastId = "0";
		// The chosen entry's type_id becomes the filter; choosing the first entry gives -1, which
		// drops the parameter.
		ageTypeId = ageOfList.get(selectedPosition).type_id;
		showLoadingAndStay();
		getActivityList();
	}

	/**
	 * @Descripttion：下拉选项适用分类获取数据
	 */
	private void getAllList(int selectedPosition) {
		lastId = "0";
		typeId = allList.get(selectedPosition).type_id;
		showLoadingAndStay();
		getActivityList();
	}

	/**
	 * @Descripttion：获取活动列表
	 */
	private void getActivityList() {
		// Only the placeholders depend on connectivity here; the request below is built and sent
		// either way.
		if (!AndroidUtil.isNetworkAvailable(this)) {
			llNoNetWork.setVisibility(View.VISIBLE);
			llNoData.setVisibility(View.GONE);
			listRecommendActivity.setVisibility(View.GONE);
		} else {
			llNoNetWork.setVisibility(View.GONE);
			listRecommendActivity.setVisibility(View.VISIBLE);
		}
		ActivityListFactory activityListFactory = new ActivityListFactory();
		activityListFactory.setType(1);
		activityListFactory.setLastId(lastId);
		activityListFactory.setPageflag(pageflag);
		// Filters are added only when one is set, so the "all" entries send no filter parameter.
		if (ageTypeId != -1) {
			activityListFactory.setAgeTypeId(ageTypeId);
		}
		if (typeId != -1) {
			activityListFactory.setTypeId(typeId);
		}
		activityListFactory.setOrder(order);
		// Coordinates are read from stored strings, with fixed fallback values.
		activityListFactory.setLatitude(TXShareFileUtil.getInstance().getString("LATITUDE", "34.21331580422574"));
		activityListFactory.setLongitude(TXShareFileUtil.getInstance().getString("LONGITUDE", "108.8895078067835"));
		activityListFactory.setProportion("480_320");
		activityListFactory.setIsWeekRecommend(1);
		// The query string comes from the factory, and the tag passed with the request is the one
		// onResponseSuccess matches.
		String address = activityListFactory.getUrlWithQueryString(Constant.URL_ACTIVITY_LIST);
		QinZiManager.getInstance().makeGetRequest(address,
				activityListFactory.create(), "RECOMMEND_ACTIVITY_LIST");
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling down restarts from the first page, and the reply replaces the list.
		lastId = "0";
		pageflag = 0;
		getActivityList();
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When the last reply reported another page, the next one is requested with the stored
		// lastId. Otherwise a handler shows the "no more" message and ends the refresh 200 ms
		// later, after this callback has returned, instead of at once.
		if (hasNext == 1) {// 加载更多的数据
			pageflag = 1;
			getActivityList();
		} else {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					TXToastUtil.getInstatnce().showMessage(R.string.no_more);
					listRecommendActivity.onRefreshComplete();
				}
			}.sendEmptyMessageDelayed(0, 200);
		}
	}

	/**
	 * The list's positions run one ahead of activityList, so one is subtracted before the activity
	 * id is looked up and passed to the details screen.
	 */
	private OnItemClickListener onActivityItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.putExtra("actid", activityList.get(position-1).actid);
			intent.setClass(RecommendActivityActivity.this,
					ActivityDetailsActivity.class);
			startActivity(intent);
		}
	};
}
