/*
 * Fills the favourites list with one row per saved activity: a banner image, title, view count,
 * age range, distance, shop name, date range and price. setDataList supplies the list, which
 * getCount, getItem and getView then read. getView recycles rows through a ViewHolder kept in the
 * view tag. The constructor reads the screen width once, and getView uses it to size each banner
 * to full width and half that height.
 */
package com.quavira.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.quavira.qinzi.R;
import com.quavira.qinzi.activity.BaseActivity;
import com.quavira.qinzi.bean.MyFavoriteBean;
import com.quavira.qinzi.utils.DateUtil;
import com.tincent.android.adapter.TXAbsAdapter;
import com.tincent.android.util.TXSysInfoUtils;

import java.util.ArrayList;

/**
 * 我的收藏Adapter
 */
public class CollectListAdapter extends TXAbsAdapter {

	/**
	 * Public, and replaced by setDataList. getCount treats null as an empty list.
	 */
	public ArrayList<MyFavoriteBean.MyFavorite> myFavoriteList;

	private Context context;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	/**
	 * Read once at construction so getView does not query the display metrics for every row.
	 */
	private int screenWidth;

	public static final String HAS_USED_STATUS = "1";
	public static final String HAS_ESPIRED_STATUS = "0";
	public static final String HAS_SIGN_UP_STATUS = "2";

	public CollectListAdapter(BaseActivity ctx) {
		super(ctx);
		this.context = ctx;
		screenWidth = TXSysInfoUtils.getDisplayMetrics(ctx).widthPixels;
		// Banners show a default picture while loading or when the URL is empty, and are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_default)
				.showImageForEmptyUri(R.drawable.pic_default)
				.showImageOnFail(R.color.gray).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer())
				.build();
	}

	/**
	 * Does not notify the list, so rows refresh only after notifyDataSetChanged is called.
	 */
	public void setDataList(ArrayList<MyFavoriteBean.MyFavorite> myFavoriteList) {
		this.myFavoriteList = myFavoriteList;
	}

	@Override
	public int getCount() {
		return myFavoriteList != null ? myFavoriteList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return myFavoriteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final MyFavoriteBean.MyFavorite myFavorite = myFavoriteList
				.get(position);

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getLayoutInflater().inflate(
					R.layout.item_collect_activity_list, null);

			viewHolder.imgActivity = (ImageView) convertView
					.findViewById(R.id.imgActivity);
			viewHolder.txtActivityTitle = (TextView) convertView
					.findViewById(R.id.txtActivityTitle);
			viewHolder.txtActivityNum = (TextView) convertView
					.findViewById(R.id.txtActivityNum);

			viewHolder.txtShopsName = (TextView) convertView
					.findViewById(R.id.txtShopsName);
			viewHolder.txtTime = (TextView) convertView
					.findViewById(R.id.txtLimitTime);
			viewHolder.txtSignUp = (TextView) convertView
					.findViewById(R.id.txtSignUp);
			viewHolder.txtActivityCostOrFree = (TextView) convertView
					.findViewById(R.id.txtActivityCostOrFree);
			viewHolder.txtActivityNumber = (TextView) convertView
					.findViewById(R.id.txtActivityNumber);
			viewHolder.txtDistance = (TextView) convertView
					.findViewById(R.id.txtDistance);
			viewHolder.txtAge = (TextView) convertView
					.findViewById(R.id.txtLimitAge);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Sizes the banner to the screen width by half of it; for example, a 1080 px screen gives
		// 1080 x 540. RelativeLayout params assume the image sits in a RelativeLayout in the row
		// layout.
		viewHolder.imgActivity.setLayoutParams(new RelativeLayout.LayoutParams(
				screenWidth, screenWidth / 2));
		imageLoader.displayImage(myFavorite.pic, viewHolder.imgActivity,
				options);
		// This view is hidden on every row. The read count goes into txtActivityNumber instead.
		viewHolder.txtActivityNum.setVisibility(View.GONE);
		viewHolder.txtActivityTitle.setText(myFavorite.title);
		viewHolder.txtActivityNumber
				.setText(myFavorite.readnum
						+ "");
		viewHolder.txtAge.setText(myFavorite.age_name);
		// Kilometres are shown only when distance / 1000 is greater than 1. For example, 800 shows
		// as 800 metres, and 1000 also stays in metres because 1 is not greater than 1.
		viewHolder.txtDistance
				.setText(myFavorite.distance / 1000 > 1 ? myFavorite.distance
						/ 1000 + "千米" : myFavorite.distance + "米");
		viewHolder.txtShopsName.setText(myFavorite.business_name);
		// start_time and end_time are second timestamps stored as strings. They are parsed and
		// scaled to milliseconds, and a non-numeric value throws NumberFormatException.
		viewHolder.txtTime.setText(DateUtil.getDay(Long
				.parseLong(myFavorite.start_time) * 1000)
				+ "-"
				+ DateUtil.getDay(Long.parseLong(myFavorite.end_time) * 1000));
		// A value of 0 means a single price, with zero shown as the free label, at text size 20. A
		// value of 1 shows the min-to-max range from scope at size 16. Any other value sets
		// nothing here. The size is set in both branches because a recycled row may carry the
		// other size.
		if (myFavorite.is_multiple_spe == 0) {
			viewHolder.txtActivityCostOrFree
					.setText(myFavorite.price == 0.00 ? "免费" : "¥ "
							+ myFavorite.price);
			viewHolder.txtActivityCostOrFree.setTextSize(20);
		} else if (myFavorite.is_multiple_spe == 1) {
			viewHolder.txtActivityCostOrFree.setTextSize(16);
			viewHolder.txtActivityCostOrFree
					.setText("¥ " + myFavorite.scope.min_price + " - "
							+ myFavorite.scope.max_price);
		}
		return convertView;
	}

	/**
	 * Fields are package-private and are filled once, when the row is inflated.
	 */
	public class ViewHolder {
		ImageView imgActivity;
		TextView txtActivityTitle;
		TextView txtSignUp;

		TextView txtShopsName;
		TextView txtActivityNum;
		TextView txtTime;
		TextView txtActivityCostOrFree;
		TextView txtActivityNumber;
		TextView txtDistance;
		TextView txtAge;
	}

}
