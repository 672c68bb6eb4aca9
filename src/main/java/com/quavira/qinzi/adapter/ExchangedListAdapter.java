/*
 * Shows the user's exchanged items, with one row per item holding a picture, a title and its
 * points value. setDataList replaces the list and refreshes the view at once. getView recycles
 * rows through a ViewHolder in the tag and loads pictures with a default placeholder for loading,
 * empty and failed URLs, cached in memory and on disk.
 */
package com.quavira.qinzi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.quavira.qinzi.R;
import com.quavira.qinzi.bean.ExchangedItemBean;
import com.tincent.android.adapter.TXAbsAdapter;

import java.util.ArrayList;

/**
 * 我的兑换Adapter
 */
public class ExchangedListAdapter extends TXAbsAdapter {

	/**
	 * Public. getCount treats null as an empty list.
	 */
	public ArrayList<ExchangedItemBean.ExchangedItem> exchangedItemList;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	public ExchangedListAdapter(Context ctx) {
		super(ctx);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_default)
				.showImageForEmptyUri(R.drawable.pic_default)
				.showImageOnFail(R.drawable.pic_default).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer())
				.build();
	}

	public void setDataList(
			ArrayList<ExchangedItemBean.ExchangedItem> exchangedItemList) {
		this.exchangedItemList = exchangedItemList;
		// Because this notifies here, callers need no separate refresh after passing new data.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return exchangedItemList != null ? exchangedItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Has no null check, so it needs setDataList to have supplied a list.
		return exchangedItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ExchangedItemBean.ExchangedItem productBean = exchangedItemList
				.get(position);

		ViewHolder viewHolder = null;
		// Inflates and looks up the child views only for a new row. A reused row gets its holder
		// back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.item_exchanged,
					null);

			viewHolder.imgActivity = (ImageView) convertView
					.findViewById(R.id.imgActivity);
			viewHolder.txtTitle = (TextView) convertView
					.findViewById(R.id.txtTitle);
			viewHolder.txtIntegral = (TextView) convertView
					.findViewById(R.id.txtIntegral);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(productBean.pic, viewHolder.imgActivity,
				options);
		viewHolder.txtTitle.setText(productBean.title);
		// Appends the points value after a fixed label; for example, 200 is shown as the label
		// followed by 200.
		viewHolder.txtIntegral.setText("积分：" + productBean.integral);
		return convertView;
	}

	public class ViewHolder {
		ImageView imgActivity;
		TextView txtTitle;
		TextView txtIntegral;
	}

}
