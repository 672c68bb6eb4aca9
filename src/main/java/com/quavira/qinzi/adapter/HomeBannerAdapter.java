/*
 * Feeds a ViewPager with one image page per banner, building each page on demand in
 * instantiateItem and removing it in destroyItem. Each page loads the banner picture through the
 * shared ImageLoader, with the default picture for loading, empty and failed states, and carries
 * its own click handler bound to that banner. A refresh is two steps: setBannerList, then
 * notifyDataSetChanged.
 */
package com.quavira.qinzi.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.quavira.qinzi.R;
import com.quavira.qinzi.activity.ActivityDetailsActivity;
import com.quavira.qinzi.activity.WebviewActivity;
import com.quavira.qinzi.bean.BannerBean;

import java.util.ArrayList;

/**
 * 首页轮播图Adapter
 */
public class HomeBannerAdapter extends PagerAdapter {

	private Context context;

	/**
	 * Null until setBannerList; getCount treats null as no pages.
	 */
	private ArrayList<BannerBean.Banner> bannerList;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options;

	public HomeBannerAdapter(Context ctx) {
		context = ctx;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_default)
				.showImageForEmptyUri(R.drawable.pic_default)
				.showImageOnFail(R.drawable.pic_default).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer())
				.build();
	}

	/**
	 * Keeps the list without notifying; the caller calls notifyDataSetChanged afterwards.
	 */
	public void setBannerList(ArrayList<BannerBean.Banner> bannerList) {
		this.bannerList = bannerList;
	}

	@Override
	public int getCount() {
		return bannerList != null ? bannerList.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * POSITION_NONE makes a reload replace the pages already shown.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// position is always below getCount, so the list is non-null whenever the pager asks for a
		// page.
		final BannerBean.Banner banner = bannerList.get(position);
		// A fresh ImageView is made for each page and never recycled; the pager keeps only the
		// pages next to the current one.
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageLoader.displayImage(banner.pic, imageView, options);
		// 有活动编号时打开活动详情，否则有链接时打开网页
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (!TextUtils.isEmpty(banner.actid)) {
					intent.putExtra("actid", banner.actid);
					intent.setClass(context, ActivityDetailsActivity.class);
					context.startActivity(intent);
				} else if (!TextUtils.isEmpty(banner.url)) {
					intent.putExtra("webUrl", banner.url);
					intent.setClass(context, WebviewActivity.class);
					context.startActivity(intent);
				}
			}
		});
		// The view is both added to the container and returned as the page key, which
		// isViewFromObject then matches by identity.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
