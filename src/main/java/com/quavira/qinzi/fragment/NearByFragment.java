/*
 * Shows a paged, filterable list of nearby activities and opens a details screen for a tapped row.
 * initView wires the views, fills the three filter dropdowns from cached type data and asks for
 * the first page. Every request goes through getActivityList, which builds its query from the
 * shared paging and filter fields, and onResponseSuccess routes each reply by its request tag,
 * either replacing the list rows or adding to them. Pulling down, reloading or picking a dropdown
 * entry resets paging to the first page, while pulling up asks for the next page only when the
 * last reply reported one. The age and type lists are requested after a list reply whenever no
 * cached copy exists, and the filter bar stays hidden until they are cached.
 */
package com.quavira.qinzi.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.activity.ActivityDetailsActivity;
import com.quavira.qinzi.activity.BaseActivity;
import com.quavira.qinzi.adapter.ActivityAdapter;
import com.quavira.qinzi.adapter.StdSpinnerAdapter;
import com.quavira.qinzi.bean.ActivityListBean;
import com.quavira.qinzi.bean.TypesBean;
import com.quavira.qinzi.bean.TypesBean.Type;
import com.quavira.qinzi.factory.ActivityListFactory;
import com.quavira.qinzi.factory.GetTypesFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.AndroidUtil;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh listener and as the click listener for the three dropdown
 * headers and the two reload buttons.
 */
public class NearByFragment extends BaseFragment implements OnRefreshListener2<ListView>, OnClickListener {
	private TextView txtTitle;
	private PullToRefreshListView listNearActivity;
	private LinearLayout llSelectBar;
	private LinearLayout lineCheckMost;
	private TextView txtCheckMost;
	private ImageView imgCheckMost;
	private LinearLayout lineCheckAgeOf;
	private TextView txtCheckAgeOf;
	private ImageView imgCheckAgeOf;
	private LinearLayout lineCheckAll;
	private TextView txtCheckAll;
	private ImageView imgCheckAll;
	private PopupWindow mostPopupWindow;
	/**
	 * Holds the list view of whichever popup was created last; each popup's item listener works
	 * through its own adapter and list, not through this field.
	 */
	private ListView popupWindowLv;
	private StdSpinnerAdapter listMostAdapter;
	/**
	 * Sort choices built from a string-array resource; positions 0, 1 and 2 map to the orders
	 * "lately", "new" and "hot" in getMostList.
	 */
	private ArrayList<Type> mostList = new ArrayList<TypesBean.Type>();

	private PopupWindow ageOfPopupWindow;
	private StdSpinnerAdapter listAgeOfAdapter;
	/**
	 * Age filters: a leading entry with type_id -1 followed by the cached age_list.
	 */
	private ArrayList<Type> ageOfList = new ArrayList<TypesBean.Type>();

	private PopupWindow allPopupWindow;
	private StdSpinnerAdapter listAllAdapter;
	/**
	 * Type filters: a leading entry with type_id -1 followed by the cached type_list.
	 */
	private ArrayList<Type> allList = new ArrayList<TypesBean.Type>();

	private ActivityAdapter activityAdapter;
	private ArrayList<ActivityListBean.ActivityBean> activityList = new ArrayList<ActivityListBean.ActivityBean>();

	/**
	 * Cursor sent with each request; "0" marks a first-page request, which makes onResponseSuccess
	 * clear the list before adding the reply, and each successful reply replaces it with the
	 * server's lastid.
	 */
	private String lastId = "0";
	/**
	 * Copied from the last reply's hasnext; only the value 1 lets a pull-up request another page.
	 */
	private int hasNext = 0;
	/**
	 * 0 for a first-page request, 1 for a request that continues after lastId.
	 */
	private int pageflag = 0;
	/**
	 * -1 leaves this filter out of the request; otherwise it holds the type_id of the chosen
	 * entry.
	 */
	private int ageTypeId = -1;
	private int typeId = -1;
	/**
	 * Matches sort position 0, which is also the entry selected at start.
	 */
	private String order = "lately";
	/**
	 * Indexes into the matching list, marking the highlighted entry and the header label; kept
	 * across popup reopenings.
	 */
	private int mostSelectedPosition = 0;
	private int ageOfSelectedPosition = 0;
	private int allSelectedPosition = 0;
	private LinearLayout llNoData;
	private LinearLayout llNoNetWork;
	private Button btnReLoad;
	private Button btnReTry;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lineCheckMost:
			// Each header opens its own popup, which is built on first use and reused afterwards.
			initPopupWindow();
			break;
		case R.id.lineCheckAgeOf:
			initAgeOfPopupWindow();
			break;
		case R.id.lineCheckAll:
			initAllPopupWindow();
			break;
		case R.id.btnReLoad:
		case R.id.btnReTry:
			// Only a reload starts again from the first page; a dropdown leaves it to the chosen entry.
			lastId = "0";
			pageflag = 0;
			showLoadingAndStay();
			getActivityList();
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
		listNearActivity.onRefreshComplete();
	}

	@Override
	public void onResponseSuccess(String requestTag, Object obj) {
		// Both tags end the loading overlay and the pull refresh first, so neither stays on screen
		// when the reply reports an error code.
		hideLoading();
		listNearActivity.onRefreshComplete();
		JSONObject jsonObject = (JSONObject) obj;
		if (requestTag.equals("NEARBY_ACTIVITY_LIST")) {
			ActivityListBean activityListBean = new Gson().fromJson(jsonObject.toString(), ActivityListBean.class);
			if (activityListBean.code == 1) {
				// This test must come before lastId is replaced by the reply's cursor: with 5 rows
				// shown and 3 returned, a pull-down leaves 3 rows and a pull-up leaves 8.
				if (lastId.equals("0"))
					activityList.clear();
				hasNext = activityListBean.hasnext;
				lastId = activityListBean.lastid;
				activityList.addAll(activityListBean.data);
				activityAdapter.setData(activityList);
				if (activityList.size() == 0) {
					llNoData.setVisibility(View.VISIBLE);
					listNearActivity.setVisibility(View.GONE);
				} else {
					llNoData.setVisibility(View.GONE);
					listNearActivity.setVisibility(View.VISIBLE);
				}
			} else {
				TXToastUtil.getInstatnce().showMessage(activityListBean.msg);
			}
			// The types are asked for only after a list reply and only while no copy is cached, so
			// the filter bar appears once that request succeeds.
			if (TXShareFileUtil.getInstance().getString("AGE_AND_TYPES", null) == null)
				getTypeList();
			// Runs after the branch above and sets the final visibility, so with no network the
			// no-network view wins even over fresh rows.
			updateIsData();
		} else if (requestTag.equals("TYPES_LIST")) {
			TypesBean typesBean = new Gson().fromJson(jsonObject.toString(), TypesBean.class);
			if (typesBean.code == 1) {
				// The raw reply is cached before fillTypeList reads it back from the cache.
				TXShareFileUtil.getInstance().putString("AGE_AND_TYPES", jsonObject.toString());
				fillTypeList();
			} else {
				TXToastUtil.getInstatnce().showMessage(typesBean.msg);
			}
		}
	}

	/**
	 * Picks one of three views: no network, no data when activityList is empty, or the list; it
	 * checks the current network state, not the reply.
	 */
	private void updateIsData() {
		if (!AndroidUtil.isNetworkAvailable(getActivity())) {
			llNoNetWork.setVisibility(View.VISIBLE);
			llNoData.setVisibility(View.GONE);
			listNearActivity.setVisibility(View.GONE);
		} else {
			if (activityList.size() == 0) {
				llNoNetWork.setVisibility(View.GONE);
				llNoData.setVisibility(View.VISIBLE);
				listNearActivity.setVisibility(View.GONE);
			} else {
				llNoNetWork.setVisibility(View.GONE);
				llNoData.setVisibility(View.GONE);
				listNearActivity.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_near_activity, null);
	}

	/**
	 * Builds the sort popup once and reuses it; each call shows it below its header, turns the
	 * arrow up and dims the activity window to 0.8 alpha until it is dismissed.
	 */
	private void initPopupWindow() {
		if (mostPopupWindow == null) {
			View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			// One third of the display width, so a 1080 px wide display gives a 360 px popup.
			mostPopupWindow = new PopupWindow(contentView, width / 3, LayoutParams.WRAP_CONTENT);
			popupWindowLv = (ListView) contentView.findViewById(R.id.popuWindowsLv);
			popupWindowLv.setAdapter(listMostAdapter);
			listMostAdapter.setData(mostList, mostSelectedPosition);
			popupWindowLv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The choice is stored and the highlight redrawn before the request, and the
					// header label then shows the chosen name.
					mostSelectedPosition = position;
					listMostAdapter.setData(mostList, mostSelectedPosition);
					listMostAdapter.notifyDataSetChanged();
					getMostList(mostSelectedPosition);
					imgCheckMost.setImageResource(R.drawable.icon_select_down);
					txtCheckMost.setText(mostList.get(mostSelectedPosition).name);
					mostPopupWindow.dismiss();
				}
			});
		}

		// A fully transparent background is set along with outside touch and focus so that a touch
		// outside the popup closes it.
		ColorDrawable cd = new ColorDrawable(0x00000000);
		mostPopupWindow.setBackgroundDrawable(cd);
		mostPopupWindow.setOutsideTouchable(true);
		mostPopupWindow.setFocusable(true);
		mostPopupWindow.showAsDropDown(lineCheckMost);
		imgCheckMost.setImageResource(R.drawable.icon_select_up);
		mostPopupWindow.update();
		final LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 0.8f;
		getActivity().getWindow().setAttributes(lp);
		// Set again on every show so it restores the attributes object fetched in this call to
		// full alpha and turns the arrow back down.
		mostPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				lp.alpha = 1.0f;
				getActivity().getWindow().setAttributes(lp);
				imgCheckMost.setImageResource(R.drawable.icon_select_down);
			}
		});
	}

	/**
	 * Same flow as the sort popup, for the age list; picking an entry sets ageTypeId and reloads
	 * from the first page.
	 */
	private void initAgeOfPopupWindow() {
		if (ageOfPopupWindow == null) {
			View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ageOfPopupWindow = new PopupWindow(contentView, width / 3, LayoutParams.WRAP_CONTENT);
			popupWindowLv = (ListView) contentView.findViewById(R.id.popuWindowsLv);
			popupWindowLv.setAdapter(listAgeOfAdapter);
			listAgeOfAdapter.setData(ageOfList, ageOfSelectedPosition);
			popupWindowLv.setOnItemClickListener(new OnItemClickListener() {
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

		ColorDrawable cd = new ColorDrawable(0x00000000);
		ageOfPopupWindow.setBackgroundDrawable(cd);
		ageOfPopupWindow.setOutsideTouchable(true);
		ageOfPopupWindow.setFocusable(true);
		ageOfPopupWindow.showAsDropDown(lineCheckAgeOf);
		imgCheckAgeOf.setImageResource(R.drawable.icon_select_up);
		ageOfPopupWindow.update();
		final LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 0.8f;
		getActivity().getWindow().setAttributes(lp);
		ageOfPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				lp.alpha = 1.0f;
				getActivity().getWindow().setAttributes(lp);
				imgCheckAgeOf.setImageResource(R.drawable.icon_select_down);
			}
		});
	}

	/**
	 * Same flow as the sort popup, for the type list; picking an entry sets typeId and reloads
	 * from the first page.
	 */
	private void initAllPopupWindow() {
		if (allPopupWindow == null) {
			View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			allPopupWindow = new PopupWindow(contentView, width / 3, LayoutParams.WRAP_CONTENT);
			popupWindowLv = (ListView) contentView.findViewById(R.id.popuWindowsLv);
			popupWindowLv.setAdapter(listAllAdapter);
			listAllAdapter.setData(allList, allSelectedPosition);
			popupWindowLv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

		ColorDrawable cd = new ColorDrawable(0x00000000);
		allPopupWindow.setBackgroundDrawable(cd);
		allPopupWindow.setOutsideTouchable(true);
		allPopupWindow.setFocusable(true);
		allPopupWindow.showAsDropDown(lineCheckAll);
		imgCheckAll.setImageResource(R.drawable.icon_select_up);
		allPopupWindow.update();
		final LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 0.8f;
		getActivity().getWindow().setAttributes(lp);
		allPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				lp.alpha = 1.0f;
				getActivity().getWindow().setAttributes(lp);
				imgCheckAll.setImageResource(R.drawable.icon_select_down);
			}
		});
	}

	/**
	 * Resets to the first page, maps the position to an order and sends the request; a position
	 * above 2 keeps the previous order, and no loading overlay is shown here, unlike the age and
	 * type choices.
	 */
	private void getMostList(int position) {
		lastId = "0";
		pageflag = 0;
		switch (position) {
		case 0:
			order = "lately";
			break;
		case 1:
			order = "new";
			break;
		case 2:
			order = "hot";
			break;
		}
		getActivityList();
	}

	private void getAgeOfList(int position) {
		lastId = "0";
		pageflag = 0;
		// Choosing the leading entry gives -1, which getActivityList then leaves out of the query.
		ageTypeId = ageOfList.get(position).type_id;
		showLoadingAndStay();
		getActivityList();
	}

	private void getAllList(int position) {
		lastId = "0";
		pageflag = 0;
		// As with ages, the leading entry gives -1 and removes the type filter.
		typeId = allList.get(position).type_id;
		showLoadingAndStay();
		getActivityList();
	}

	@Override
	public void initView(View rootView) {
		txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
		llSelectBar = (LinearLayout) rootView.findViewById(R.id.llSelectBar);
		lineCheckMost = (LinearLayout) rootView.findViewById(R.id.lineCheckMost);
		txtCheckMost = (TextView) rootView.findViewById(R.id.txtCheckMost);
		imgCheckMost = (ImageView) rootView.findViewById(R.id.imgCheckMost);
		lineCheckAgeOf = (LinearLayout) rootView.findViewById(R.id.lineCheckAgeOf);
		txtCheckAgeOf = (TextView) rootView.findViewById(R.id.txtCheckAgeOf);
		imgCheckAgeOf = (ImageView) rootView.findViewById(R.id.imgCheckAgeOf);
		lineCheckAll = (LinearLayout) rootView.findViewById(R.id.lineCheckAll);
		txtCheckAll = (TextView) rootView.findViewById(R.id.txtCheckAll);
		imgCheckAll = (ImageView) rootView.findViewById(R.id.imgCheckAll);
		llNoData = (LinearLayout) rootView.findViewById(R.id.llNoData);
		llNoNetWork = (LinearLayout) rootView.findViewById(R.id.llNoNetWork);
		btnReLoad = (Button) rootView.findViewById(R.id.btnReLoad);
		btnReTry = (Button) rootView.findViewById(R.id.btnReTry);
		// The title text is emptied and shown as a drawable image instead.
		txtTitle.setText("");
		txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_fjhd, 0, 0, 0);
		listNearActivity = (PullToRefreshListView) rootView.findViewById(R.id.listNearActivity);
		// BOTH allows pull-down for the first page and pull-up for the next; the labels set below
		// apply only to the end (footer) loading layout.
		listNearActivity.setMode(Mode.BOTH);
		listNearActivity.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.list_footer_pull_loading));
		listNearActivity.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.list_footer_loading));
		listNearActivity.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getString(R.string.list_footer_release_loading));
		listNearActivity.setOnRefreshListener(this);
		listNearActivity.setOnItemClickListener(onActivityItemClickListener);
		btnReLoad.setOnClickListener(this);
		btnReTry.setOnClickListener(this);
		lineCheckMost.setOnClickListener(this);
		lineCheckAgeOf.setOnClickListener(this);
		lineCheckAll.setOnClickListener(this);
		// activityAdapter comes from initData, so that method has to have run before this one.
		listNearActivity.setAdapter(activityAdapter);
		// Fills the dropdowns from the cache before the first request; with nothing cached the
		// filter bar is hidden.
		fillTypeList();
		showLoadingAndStay();
		getActivityList();
	}

	/**
	 * Its reply reaches onResponseSuccess under the tag TYPES_LIST.
	 */
	private void getTypeList() {
		GetTypesFactory getTypesFactory = new GetTypesFactory();
		String address = getTypesFactory.getUrlWithQueryString(Constant.URL_TYPES_LIST);
		QinZiManager.getInstance().makeGetRequest(address, getTypesFactory.create(), "TYPES_LIST");
	}

	private void getActivityList() {
		// Shows the no-network view when offline, yet still builds and sends the request below.
		if (!AndroidUtil.isNetworkAvailable(getActivity())) {
			llNoNetWork.setVisibility(View.VISIBLE);
			llNoData.setVisibility(View.GONE);
			listNearActivity.setVisibility(View.GONE);
		}
		ActivityListFactory activityListFactory = new ActivityListFactory();
		activityListFactory.setType(1);
		activityListFactory.setLastId(lastId);
		activityListFactory.setPageflag(pageflag);
		// Filters at -1 are left out, so the leading entry in each list sends no filter.
		if (ageTypeId != -1)
			activityListFactory.setAgeTypeId(ageTypeId);
		if (typeId != -1)
			activityListFactory.setTypeId(typeId);
		activityListFactory.setOrder(order);
		// Uses the stored location and falls back to fixed default coordinates when none is
		// stored.
		activityListFactory.setLatitude(
				TXShareFileUtil.getInstance().getString("LATITUDE", "34.21331580422574"));
		activityListFactory.setLongitude(
				TXShareFileUtil.getInstance().getString("LONGITUDE", "108.8895078067835"));
		activityListFactory.setProportion("480_320");
		String address = activityListFactory.getUrlWithQueryString(Constant.URL_ACTIVITY_LIST);
		// The reply arrives in onResponseSuccess or onResponseFailed under the tag
		// NEARBY_ACTIVITY_LIST.
		QinZiManager.getInstance().makeGetRequest(address, activityListFactory.create(),
				"NEARBY_ACTIVITY_LIST");
	}

	private void fillTypeList() {
		String[] listMost = getResources().getStringArray(R.array.spinner_list_most);
		// When this parse gives null, the filter bar is hidden and the three lists keep their
		// earlier contents.
		TypesBean typesBean = new Gson().fromJson(
				TXShareFileUtil.getInstance().getString("AGE_AND_TYPES", ""), TypesBean.class);
		if (typesBean != null) {
			llSelectBar.setVisibility(View.VISIBLE);
			mostList.clear();
			// Sort entries carry only a name; their order value comes from their position in
			// getMostList.
			for (int i = 0; i < listMost.length; i++) {
				TypesBean.Type type = new TypesBean.Type();
				type.name = listMost[i];
				mostList.add(type);
			}
			TypesBean.Type typeAll = new TypesBean.Type();
			typeAll.name = "全部";
			typeAll.type_id = -1;
			ageOfList.clear();
			ageOfList.add(typeAll);
			ageOfList.addAll(typesBean.data.age_list);
			TypesBean.Type typeTypeAll = new TypesBean.Type();
			typeTypeAll.name = "全部分类";
			typeTypeAll.type_id = -1;
			allList.clear();
			allList.add(typeTypeAll);
			allList.addAll(typesBean.data.type_list);
		} else {
			llSelectBar.setVisibility(View.GONE);
		}
		// Labels use the saved positions, so a refill after the types arrive keeps the current
		// choices; the size checks skip lists that were never filled.
		if (mostList.size() > 0)
			txtCheckMost.setText(mostList.get(mostSelectedPosition).name);
		if (ageOfList.size() > 0)
			txtCheckAgeOf.setText(ageOfList.get(ageOfSelectedPosition).name);
		if (allList.size() > 0)
			txtCheckAll.setText(allList.get(allSelectedPosition).name);
	}

	@Override
	public void initData() {
		// The popups and initView use these adapters; the cast below needs the host activity to be
		// a BaseActivity.
		listMostAdapter = new StdSpinnerAdapter(getActivity());
		listAgeOfAdapter = new StdSpinnerAdapter(getActivity());
		listAllAdapter = new StdSpinnerAdapter(getActivity());
		activityAdapter = new ActivityAdapter((BaseActivity) getActivity());
	}

	@Override
	public void updateView() {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets to the first page without the loading overlay; the pull header shows progress
		// until a reply ends it.
		lastId = "0";
		pageflag = 0;
		getActivityList();
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// lastId still holds the cursor from the last reply, so pageflag 1 continues the list
		// after it.
		if (hasNext == 1) {
			pageflag = 1;
			getActivityList();
		} else {
			// With no further page no request is sent and no reply will end the refresh, so this
			// ends it after a 200 ms delay and shows the no-more message.
			new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					TXToastUtil.getInstatnce().showMessage(R.string.no_more);
					listNearActivity.onRefreshComplete();
				}

			}.sendEmptyMessageDelayed(0, 200);
		}
	}

	/**
	 * Opens the details screen for the tapped row and passes the row's actid as the only extra.
	 */
	private OnItemClickListener onActivityItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// the list's pull-to-refresh header takes position 0
			intent.putExtra("actid", activityList.get(position - 1).actid);
			intent.setClass(getActivity(), ActivityDetailsActivity.class);
			startActivity(intent);
		}
	};
}
