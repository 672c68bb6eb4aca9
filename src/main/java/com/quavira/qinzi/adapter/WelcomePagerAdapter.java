/*
 * Supplies three fixed guide images to a ViewPager, building a new ImageView for each page as the
 * pager asks for it and removing it when the pager drops it.
 */
package com.quavira.qinzi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavira.qinzi.R;

/**
 * 欢迎页Adapter：三张引导图
 */
public class WelcomePagerAdapter extends PagerAdapter {

	/**
	 * Page order follows this array, and getCount reads its length, so adding an entry adds a
	 * page.
	 */
	private static final int[] PAGES = { R.drawable.welcome_1, R.drawable.welcome_2, R.drawable.welcome_3 };

	private Context context;

	public WelcomePagerAdapter(Context ctx) {
		context = ctx;
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		// FIT_XY stretches each picture to fill the page whatever its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(PAGES[position]);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
