/*
 * Shows a paged, pull-to-refresh list of free activities with three dropdown filters for sort
 * order, age group and category, and opens an activity's details when a row is tapped. Every list
 * request goes through getActivityList, which builds the query from shared state: lastId,
 * pageflag, order, ageTypeId and typeId. Answers come back in onResponseSuccess, keyed by request
 * tag. A "FREE_ACTIVITY_LIST" answer replaces or extends the shown list and stores the next paging
 * cursor. When no age-and-type JSON is cached yet, the same answer also triggers a "TYPES_LIST"
 * request, whose cached result fills the filter lists. Filter picks, pull-down, reload and retry
 * all reset lastId to "0" and pageflag to 0 before asking again, so the next answer replaces the
 * list instead of adding to it.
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
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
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
import com.quavira.qinzi.factory.GetTypesFactory;
import com.quavira.qinzi.manager.QinZiManager;
import com.quavira.qinzi.utils.AndroidUtil;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Gets pull-down and pull-up callbacks from the list through OnRefreshListener2, and handles taps
 * on the back, reload, retry and three filter views in onClick.
 */
public class FreeActivityActivity extends BaseActivity implements
		OnRefreshListener2<ListView> {

	private ImageButton btnBack;
	private TextView txtTitle;
	
	private Button btnReLoad;
	private Button btnReTry;

	private LinearLayout llNoData;
	private LinearLayout llNoNetWork;
	private LinearLayout llSelectBar;
	
	private PullToRefreshListView listFreeActivity;

	private PopupWindow mostPopupWindow;
	private PopupWindow ageOfPopupWindow;
	private PopupWindow allPopupWindow;
	private ListView popupWindowLv;

	private StdSpinnerAdapter listMostAdapter;
	private StdSpinnerAdapter listAgeOfAdapter;
	private StdSpinnerAdapter listAllAdapter;
	private ActivityAdapter activityAdapter;

	private LinearLayout lineCheckMost;
	private TextView txtCheckMost;
	private ImageView imgCheckMost;
	private LinearLayout lineCheckAgeOf;
	private TextView txtCheckAgeOf;
	private ImageView imgCheckAgeOf;
	private LinearLayout lineCheckAll;
	private TextView txtCheckAll;
	private ImageView imgCheckAll;

	/**
	 * Holds every page received so far. It is cleared only when a successful list answer arrives
	 * while lastId is still "0".
	 */
	private ArrayList<ActivityBean> freeActivityList = new ArrayList<ActivityBean>();
	/**
	 * Filter options for the three popups. ageOfList and allList start with an entry whose type_id
	 * is -1, meaning no filter.
	 */
	private ArrayList<Type> mostList = new ArrayList<Type>();
	private ArrayList<Type> ageOfList = new ArrayList<Type>();
	private ArrayList<Type> allList = new ArrayList<Type>();

	/**
	 * Sent with each list request: 0 asks for the first page, and 1 asks for the page after
	 * lastId.
	 */
	private int pageflag = 0;
	/**
	 * "0" means start from the top. After each successful list answer it holds the server's
	 * lastid, ready for the next pull-up.
	 */
	private String lastId = "0";
	/**
	 * Copied from the server's hasnext. Only the value 1 lets a pull-up fetch another page.
	 */
	private int hasNext = 0;
	/**
	 * -1 leaves the age filter out of the request. typeId works the same way for the category
	 * filter.
	 */
	private int ageTypeId = -1;
	private int typeId = -1;

	/**
	 * One of "lately", "new" or "hot", chosen by the position picked in the first popup.
	 */
	private String order = "lately";

	/**
	 * Selected rows of the three popups. They set both the label text and the highlighted row in
	 * each adapter.
	 */
	private int mostSelectedPosition = 0;
	private int ageOfSelectedPosition = 0;
	private int allSelectedPosition = 0;

	@Override
	public void setContentView() {
		this.setContentView(R.layout.activity_free_activity);
	}

	@Override
	public void initData() {
		showLoading();
		getActivityList();
	}

	@Override
	public void initView() {
		
		btnBack = (ImageButton) this.findViewById(R.id.btnBack);
		txtTitle = (TextView) this.findViewById(R.id.txtTitle);
		llSelectBar = (LinearLayout) this.findViewById(R.id.llSelectBar);
		llNoData = (LinearLayout) this.findViewById(R.id.llNoData);
		llNoNetWork = (LinearLayout) this.findViewById(R.id.llNoNetWork);
		
		btnReLoad = (Button) this.findViewById(R.id.btnReLoad);
		btnReTry = (Button) this.findViewById(R.id.btnReTry);

		lineCheckMost = (LinearLayout) findViewById(R.id.lineCheckMost);
		txtCheckMost = (TextView) findViewById(R.id.txtCheckMost);
		imgCheckMost = (ImageView) findViewById(R.id.imgCheckMost);

		lineCheckAgeOf = (LinearLayout) findViewById(R.id.lineCheckAgeOf);
		txtCheckAgeOf = (TextView) findViewById(R.id.txtCheckAgeOf);
		imgCheckAgeOf = (ImageView) findViewById(R.id.imgCheckAgeOf);

		lineCheckAll = (LinearLayout) findViewById(R.id.lineCheckAll);
		txtCheckAll = (TextView) findViewById(R.id.txtCheckAll);
		imgCheckAll = (ImageView) findViewById(R.id.imgCheckAll);

		listFreeActivity = (PullToRefreshListView) findViewById(R.id.listFreeActivity);
		// BOTH lets the user pull down to refresh and pull up to load more. The three labels below
		// are set only on the end (pull-up) loading layout.
		listFreeActivity.setMode(Mode.BOTH);
		listFreeActivity.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.list_footer_pull_loading));
		listFreeActivity.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getString(R.string.list_footer_loading));
		listFreeActivity.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.list_footer_release_loading));

		listFreeActivity.setOnRefreshListener(this);
		listFreeActivity.setOnItemClickListener(onActivityItemClickListener);

		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnReLoad.setOnClickListener(this);
		btnReTry.setOnClickListener(this);

		lineCheckMost.setOnClickListener(this);
		lineCheckAgeOf.setOnClickListener(this);
		lineCheckAll.setOnClickListener(this);

		// The title is shown by the drawable on its left, so the text is set to empty.
		txtTitle.setText("");
		txtTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.font_nv_mfhd, 0, 0, 0);

		listMostAdapter = new StdSpinnerAdapter(this);
		listAgeOfAdapter = new StdSpinnerAdapter(this);
		listAllAdapter = new StdSpinnerAdapter(FreeActivityActivity.this);
		activityAdapter = new ActivityAdapter(this);
		
		// Runs before the adapter is attached. If nothing usable is cached, the filter bar stays
		// hidden until a "TYPES_LIST" answer is stored and this method runs again.
		fillTypeList();
		listFreeActivity.setAdapter(activityAdapter);

	}

	/**
	 * Rebuilds all three option lists from the string array and the cached "AGE_AND_TYPES" JSON. A
	 * null parse result hides the filter bar and leaves the lists as they were.
	 */
	private void fillTypeList() {
		String[] listMost = getResources().getStringArray(
				R.array.spinner_list_most);

		TypesBean typesBean = new Gson()
				.fromJson(TXShareFileUtil.getInstance().getString(
						"AGE_AND_TYPES", ""), TypesBean.class);
		if (typesBean != null) {
			llSelectBar.setVisibility(View.VISIBLE);
			mostList.clear();
			// These entries get only a name, because the sort order comes from the row's position,
			// not from a type_id.
			for (int i = 0; i < listMost.length; i++) {
				Type type = new Type();
				type.name = listMost[i];
				mostList.add(type);
			}

			// The -1 type_id on this leading entry makes getAgeOfList set ageTypeId to -1, which
			// drops the age filter from the query.
			Type typeAll = new Type();
			typeAll.name = "全部";
			typeAll.type_id = -1;

			ageOfList.clear();
			ageOfList.add(typeAll);
			ageOfList.addAll(typesBean.data.age_list);

			Type typeTypeAll = new Type();
			typeTypeAll.name = "全部分类";
			typeTypeAll.type_id = -1;
			allList.clear();
			allList.add(typeTypeAll);
			allList.addAll(typesBean.data.type_list);

			// Puts back the stored selections, so a rebuild after the types answer keeps the
			// labels in line with the current filters.
			txtCheckMost.setText(mostList.get(mostSelectedPosition).name);
			txtCheckAgeOf.setText(ageOfList.get(ageOfSelectedPosition).name);
			txtCheckAll.setText(allList.get(allSelectedPosition).name);
		}else {
			llSelectBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the popup on first use and only shows it again on later taps, so its list, adapter
	 * and click handler are set up once. It is a third of the display wide and as tall as its
	 * content.
	 */
	private void initMostPopupWindow() {
		if (mostPopupWindow == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View contentView = layoutInflater.inflate(R.layout.popupwindow,
					null);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			mostPopupWindow = new PopupWindow(contentView, width / 3,
					LayoutParams.WRAP_CONTENT);
			// popupWindowLv is shared by all three popups and ends up pointing at whichever
			// popup's list was built last. Each click handler uses its own adapter field, not this
			// one.
			popupWindowLv = (ListView) contentView
					.findViewById(R.id.popuWindowsLv);

			popupWindowLv.setAdapter(listMostAdapter);
			// Passing the current position highlights the chosen row when the popup first opens.
			listMostAdapter.setData(mostList, mostSelectedPosition);

			popupWindowLv
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// After a pick, the handler updates the highlight, reloads with the
							// new sort order, puts the arrow back down, shows the chosen name and
							// closes the popup.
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

		/**
		 * 解决弹窗弹出后不能手动隐藏的问题
		 */
		ColorDrawable cd = new ColorDrawable(0x000000);
		mostPopupWindow.setBackgroundDrawable(cd);
		// Along with the background drawable set just above, outside-touchable and focusable
		// settings let a touch outside the popup or the back key close it.
		mostPopupWindow.setOutsideTouchable(true);
		mostPopupWindow.setFocusable(true);
		mostPopupWindow.showAsDropDown(lineCheckMost);
		imgCheckMost.setImageResource(R.drawable.icon_select_up);
		mostPopupWindow.update();

		// Dims the whole activity window to 0.8 alpha while the popup is open. The dismiss
		// listener below restores 1 on the same attributes object and turns the arrow down again.
		final LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.8f;
		this.getWindow().setAttributes(lp);

		// The listener is set again on every showing, each time capturing the attributes object
		// read for that showing.
		mostPopupWindow
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
					public void onDismiss() {
						lp.alpha = 1f;
						FreeActivityActivity.this.getWindow().setAttributes(lp);
						imgCheckMost.setImageResource(R.drawable.icon_select_down);
					}
				});

	}

	/**
	 * Works like initMostPopupWindow, but a pick here also shows the loading view, through
	 * getAgeOfList.
	 */
	private void initAgeOfPopupWindow() {
		if (ageOfPopupWindow == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View contentView = layoutInflater.inflate(R.layout.popupwindow,
					null);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			ageOfPopupWindow = new PopupWindow(contentView, width / 3,
					LayoutParams.WRAP_CONTENT);
			popupWindowLv = (ListView) contentView
					.findViewById(R.id.popuWindowsLv);

			popupWindowLv.setAdapter(listAgeOfAdapter);

			listAgeOfAdapter.setData(ageOfList, ageOfSelectedPosition);

			popupWindowLv
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Picking row 0 (type_id -1) clears the age filter. Any other row
							// filters by that age group's type_id.
							ageOfSelectedPosition = position;
							listAgeOfAdapter.setData(ageOfList,
									ageOfSelectedPosition);
							listAgeOfAdapter.notifyDataSetChanged();
							getAgeOfList(ageOfSelectedPosition);
							imgCheckAgeOf.setImageResource(R.drawable.icon_select_down);
							txtCheckAgeOf.setText(ageOfList.get(ageOfSelectedPosition).name);
							ageOfPopupWindow.dismiss();
						}
					});
		}

		/**
		 * 解决弹窗弹出后不能手动隐藏的问题
		 */
		ColorDrawable cd = new ColorDrawable(0x000000);
		ageOfPopupWindow.setBackgroundDrawable(cd);
		ageOfPopupWindow.setOutsideTouchable(true);
		ageOfPopupWindow.setFocusable(true);
		ageOfPopupWindow.showAsDropDown(lineCheckAgeOf);
		imgCheckAgeOf.setImageResource(R.drawable.icon_select_up);
		ageOfPopupWindow.update();

		final LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.8f;
		this.getWindow().setAttributes(lp);

		ageOfPopupWindow
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
					public void onDismiss() {
						lp.alpha = 1f;
						FreeActivityActivity.this.getWindow().setAttributes(lp);
						imgCheckAgeOf.setImageResource(R.drawable.icon_select_down);
					}
				});

	}

	/**
	 * Works like the age popup, but for categories. A pick goes through getAllList and sets
	 * typeId.
	 */
	private void initAllPopupWindow() {
		if (allPopupWindow == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			View contentView = layoutInflater.inflate(R.layout.popupwindow,
					null);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			allPopupWindow = new PopupWindow(contentView, width / 3,
					LayoutParams.WRAP_CONTENT);
			popupWindowLv = (ListView) contentView
					.findViewById(R.id.popuWindowsLv);

			popupWindowLv.setAdapter(listAllAdapter);

			listAllAdapter.setData(allList, allSelectedPosition);

			popupWindowLv
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							allSelectedPosition = position;
							listAllAdapter.setData(allList,
									allSelectedPosition);
							listAllAdapter.notifyDataSetChanged();
							getAllList(allSelectedPosition);
							imgCheckAll.setImageResource(R.drawable.icon_select_down);
							txtCheckAll.setText(allList.get(allSelectedPosition).name);
							allPopupWindow.dismiss();
						}
					});
		}

		/**
		 * 解决弹窗弹出后不能手动隐藏的问题
		 */
		ColorDrawable cd = new ColorDrawable(0x000000);
		allPopupWindow.setBackgroundDrawable(cd);
		allPopupWindow.setOutsideTouchable(true);
		allPopupWindow.setFocusable(true);
		allPopupWindow.showAsDropDown(lineCheckAll);
		imgCheckAll.setImageResource(R.drawable.icon_select_up);
		allPopupWindow.update();

		final LayoutParams lp = this.getWindow().getAttributes();
		lp.alpha = 0.8f;
		this.getWindow().setAttributes(lp);

		allPopupWindow
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
					public void onDismiss() {
						lp.alpha = 1f;
						FreeActivityActivity.this.getWindow().setAttributes(lp);
						imgCheckAll.setImageResource(R.drawable.icon_select_down);
					}
				});

	}

	/**
	 * Maps positions 0, 1 and 2 to "lately", "new" and "hot", so picking the third row sends
	 * order=hot from the first page. Any other position keeps the previous order. Unlike the other
	 * two filters, this one shows no loading view.
	 */
	private void getMostList(int selectedPosition) {
		this.lastId = "0";
		this.pageflag = 0;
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

	private void getAgeOfList(int selectedPosition) {
		this.lastId = "0";
		this.pageflag = 0;
		
		// Takes the type_id of the chosen entry. For the leading entry this is -1, which
		// getActivityList leaves out of the query.
		ageTypeId = ageOfList.get(selectedPosition).type_id;
		showLoadingAndStay();
		getActivityList();
	}

	private void getAllList(int selectedPosition) {
		this.lastId = "0";
		this.pageflag = 0;

		typeId = allList.get(selectedPosition).type_id;
		showLoadingAndStay();
		getActivityList();
	}

	/**
	 * Its answer arrives in onResponseSuccess under the tag "TYPES_LIST", where it is cached and
	 * used to refill the filters.
	 */
	private void getTypeList(){
		GetTypesFactory getTypesFactory = new GetTypesFactory();
		String address = getTypesFactory.getUrlWithQueryString(Constant.URL_TYPES_LIST);
		QinZiManager.getInstance().makeGetRequest(address,
				getTypesFactory.create(), "TYPES_LIST");
	}
	
	/**
	 * Switches between the no-network panel and the list, then sends the request either way. Its
	 * answer is matched by the tag "FREE_ACTIVITY_LIST".
	 */
	private void getActivityList() {
		
		if(!AndroidUtil.isNetworkAvailable(this)){
			llNoNetWork.setVisibility(View.VISIBLE);
			llNoData.setVisibility(View.GONE);
			listFreeActivity.setVisibility(View.GONE);
		}else {
			llNoNetWork.setVisibility(View.GONE);
			listFreeActivity.setVisibility(View.VISIBLE);
		}
		
		ActivityListFactory activityListFactory = new ActivityListFactory();
		// Type 1 and price "0" are sent with every request. Together with the order, paging and
		// location fields, they set what this screen lists.
		activityListFactory.setType(1);
		activityListFactory.setLastId(lastId);
		activityListFactory.setPageflag(pageflag);
		// The age and category filters are added only when set, so -1 means no filter at all
		// rather than a filter with the value -1.
		if (ageTypeId != -1) {
			activityListFactory.setAgeTypeId(ageTypeId);
		}
		if (typeId != -1) {
			activityListFactory.setTypeId(typeId);
		}
		activityListFactory.setOrder(order);
		// Location comes from shared preferences, with fixed fallback strings when no value has
		// been stored.
		activityListFactory.setLatitude(TXShareFileUtil.getInstance().getString(
				"LATITUDE", "34.21331580422574"));
		activityListFactory.setLongitude(TXShareFileUtil.getInstance().getString(
				"LONGITUDE", "108.8895078067835"));
		activityListFactory.setProportion("480_320");
		activityListFactory.setPrice("0");
		String address = activityListFactory
				.getUrlWithQueryString(Constant.URL_ACTIVITY_LIST);
		QinZiManager.getInstance().makeGetRequest(address,
				activityListFactory.create(), "FREE_ACTIVITY_LIST");
	}

	/**
	 * Opens ActivityDetailsActivity and passes the tapped activity's actid under the key "actid".
	 */
	private OnItemClickListener onActivityItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// 去除第一个头部数据项
			intent.putExtra("actid",
					freeActivityList.get(position - 1).actid);
			intent.setClass(FreeActivityActivity.this,
					ActivityDetailsActivity.class);
			startActivity(intent);
		}

	};

	@Override
	public void updateView() {

	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.lastId = "0";
		this.pageflag = 0;
		getActivityList();
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		/**
		 * 在这判断是否还有数据
		 */
		if (hasNext == 1) {
			this.pageflag = 1;
			getActivityList();
		} else {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					TXToastUtil.getInstatnce().showMessage(
							R.string.no_more);
					listFreeActivity.onRefreshComplete();
				}
			}.sendEmptyMessageDelayed(0, 200);
		}
	}

	@Override
	public void onResponseFailed(TXResponseEvent evt) {
		super.onResponseFailed(evt);
		// A failed pull ends the list's refreshing state too.
		listFreeActivity.onRefreshComplete();
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		hideLoading();
		listFreeActivity.onRefreshComplete();
		JSONObject jsonObject = (JSONObject) evt;
		if (requestTag.equals("FREE_ACTIVITY_LIST")) {
			ActivityListBean activityBean = new Gson().fromJson(
					jsonObject.toString(), ActivityListBean.class);
			if (activityBean.code == 1) {
				if (lastId.equals("0")) {
					// 如果上次id为0，表示第一次，或是需要更新数据，所以先清空
					freeActivityList.clear();
				}
				// Example: a first page that returns lastid "57" and hasnext 1 makes the next
				// pull-up send lastId "57" with pageflag 1, and its rows are added after the
				// current ones.
				hasNext = activityBean.hasnext;
				lastId = activityBean.lastid;

				// A missing or empty data array adds nothing. The list keeps any earlier pages,
				// and if there are none it stays empty.
				if (activityBean.data != null && activityBean.data.size() > 0) {
					// 加入集合
					freeActivityList.addAll(activityBean.data);
				}

				// The same list object is handed to the adapter after every answer.
				activityAdapter.setData(freeActivityList);
				
				// An empty list after this answer shows the no-data panel in place of the list.
				if(freeActivityList.size() == 0){
					llNoData.setVisibility(View.VISIBLE);
					listFreeActivity.setVisibility(View.GONE);
				}else {
					llNoData.setVisibility(View.GONE);
					listFreeActivity.setVisibility(View.VISIBLE);
				}
				
			} else {
				// 提示错误信息
				TXToastUtil.getInstatnce().showMessage(activityBean.msg);
			}
			// Runs after every list answer, including one with an error code. A null default
			// detects that the types were never cached, so the types request stops once they are
			// stored.
			if(TXShareFileUtil.getInstance().getString("AGE_AND_TYPES", null) == null){
				getTypeList();
			}
		}else if (requestTag.equals("TYPES_LIST")) {
			TypesBean typesBean = new Gson().fromJson(
					jsonObject.toString(), TypesBean.class);
			// The raw JSON is cached before fillTypeList runs, because that method reads the types
			// only from the cache.
			if(typesBean.code == 1){
				TXShareFileUtil.getInstance().putString("AGE_AND_TYPES", jsonObject.toString());
				fillTypeList();			
			}else {
				TXToastUtil.getInstatnce().showMessage(typesBean.msg);
			}
		}
	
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
			this.lastId = "0";
			this.pageflag = 0;
			initData();
			break;
		case R.id.btnReTry:
			// Same reset as reload, so the first answer after a retry replaces the list.
			this.lastId = "0";
			this.pageflag = 0;
			initData();
			break;
		case R.id.btnBack:
			backPage();
			break;
		default:
			break;
		}
	}

}
