/*
 * Fills a two-column grid of points products, each cell showing a square picture, the title and
 * the points price. getView inflates a cell once, caches its views in a ViewHolder and sets the
 * picture size at that moment, so recycled cells keep the size and only their content is bound
 * again.
 */
package com.quavira.qinzi.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.quavira.qinzi.R;
import com.quavira.qinzi.activity.BaseActivity;
import com.quavira.qinzi.bean.IntegralPrdBean;
import com.quavira.qinzi.utils.AndroidUtil;
import com.tincent.android.adapter.TXAbsAdapter;
import com.tincent.android.util.TXSysInfoUtils;

import java.util.ArrayList;

/**
 * 积分商品Adapter
 */
public class IntegralPrdListAdapter extends TXAbsAdapter {

	/**
	 * Null until setDataList; getCount treats null as an empty list.
	 */
	public ArrayList<IntegralPrdBean.IntegralPrd> integralPrdList;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	/**
	 * Side of the square picture: the cell width of the grid's two columns, 8dp apart.
	 */
	private int imageSize;

	public IntegralPrdListAdapter(BaseActivity ctx) {
		super(ctx);
		// On a screen 1080 pixels wide where dip2px turns 8dp into 24 pixels, each side is (1080 -
		// 24) / 2 = 528; integer division drops an odd leftover pixel.
		imageSize = (TXSysInfoUtils.getDisplayMetrics(ctx).widthPixels - AndroidUtil.dip2px(ctx, 8)) / 2;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_default)
				.showImageForEmptyUri(R.drawable.pic_default)
				.showImageOnFail(R.drawable.pic_default).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer())
				.build();
	}

	/**
	 * Replaces the list and notifies at once, so callers need no separate refresh.
	 */
	public void setDataList(ArrayList<IntegralPrdBean.IntegralPrd> integralPrdList) {
		this.integralPrdList = integralPrdList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return integralPrdList != null ? integralPrdList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return integralPrdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final IntegralPrdBean.IntegralPrd prd = integralPrdList.get(position);

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.item_integral_prd, null);

			viewHolder.imgActivity = (ImageView) convertView.findViewById(R.id.imgActivity);
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			viewHolder.txtIntegral = (TextView) convertView.findViewById(R.id.txtIntegral);
			viewHolder.imgActivity.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(prd.pic, viewHolder.imgActivity, options);
		viewHolder.txtTitle.setText(prd.title);
		// integral is appended unformatted after the 积分： label.
		viewHolder.txtIntegral.setText("积分：" + prd.integral);
		return convertView;
	}

	public class ViewHolder {
		ImageView imgActivity;
		TextView txtTitle;
		TextView txtIntegral;
	}

}
