/*
 * Runs a walkthrough: a ViewPager of pages from WelcomePagerAdapter with a page indicator, plus an
 * enter button that appears on the final page. initView must run before initData, because initData
 * binds the adapter and the indicator to the pager that initView finds. Pressing enter records
 * that the walkthrough was seen and moves on to the main tabs.
 */
package com.quavira.qinzi.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import com.quavira.qinzi.R;
import com.quavira.qinzi.adapter.WelcomePagerAdapter;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.view.TXPageIndicator;

public class WelcomeActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener{
	
	private ViewPager viewPager;
	private WelcomePagerAdapter adapter;
	private AnimationSet showAnimation;
	private AnimationSet hiddenAnimation;

	private TXPageIndicator indicator;
	private Button btnEnter;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter:
			// Stores is_first_start as false in shared preferences. finish() then removes this
			// screen so Back does not return to it.
			TXShareFileUtil.getInstance().putBoolean("is_first_start", false);
			startActivity(new Intent(this, MainTabsActivity.class));
			finish();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onResponseSuccess(String requestTag, Object evt) {
		
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_welcome);
	}

	@Override
	public void initView() {

		viewPager = (ViewPager) findViewById(R.id.image_pager);
		indicator = (TXPageIndicator) findViewById(R.id.indicator);
		// Page changes are observed through the indicator, which initData later binds to the
		// pager.
		indicator.setOnPageChangeListener(this);
		
		btnEnter = (Button) findViewById(R.id.enter);
		btnEnter.setOnClickListener(this);

		// Show animation: the button grows from 20% to full size around its own centre while
		// fading from 0.1 to full alpha over 600 ms. The overshoot interpolator briefly pushes it
		// past full size.
		showAnimation = new AnimationSet(true);
		ScaleAnimation sa = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
		showAnimation.addAnimation(aa);
		showAnimation.addAnimation(sa);
		showAnimation.setInterpolator(new OvershootInterpolator());
		showAnimation.setDuration(600);

		// Hide animation runs the same steps in reverse in 300 ms, without the overshoot
		// interpolator.
		hiddenAnimation = new AnimationSet(true);
		sa = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		aa = new AlphaAnimation(1.0f, 0.1f);
		hiddenAnimation.addAnimation(aa);
		hiddenAnimation.addAnimation(sa);
		hiddenAnimation.setDuration(300);
	}

	@Override
	public void initData() {
		adapter = new WelcomePagerAdapter(this);
		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);
	}

	@Override
	public boolean handleAsynMsg(Message msg) {
		return false;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only the last index shows the button, e.g. index 3 when there are 4 pages. Leaving that
		// page hides it, and the visibility check keeps the hide animation from replaying on every
		// other page change.
		if (position == adapter.getCount() - 1) {
			btnEnter.startAnimation(showAnimation);
			btnEnter.setVisibility(View.VISIBLE);
		} else if (btnEnter.getVisibility() == View.VISIBLE) {
			btnEnter.startAnimation(hiddenAnimation);
			btnEnter.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateView() {
		
	}
}
