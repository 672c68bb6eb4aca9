/*
 * Turns pages on a timer by reposting one Runnable to a main-thread Handler every interval
 * milliseconds. startAutoScroll sets the autoScroll flag and schedules the first tick;
 * stopAutoScroll clears it and cancels the tick. Touch, attach and detach only pause or resume the
 * timer and leave the flag alone, so scrolling survives a drag or the view leaving the window.
 * Every post outside the tick itself is preceded by removeCallbacks, which keeps at most one tick
 * pending.
 */
package com.quavira.qinzi.customer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager：每隔 interval 毫秒翻到下一页，最后一页后回到第一页；触摸时暂停
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 3000;
	/** 回到第一页时是否带滑动动画 */
	private boolean borderAnimation = true;
	/**
	 * Touch and attach handling check this flag, so they never restart a pager that was stopped.
	 */
	private boolean autoScroll;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable scrollTask = new Runnable() {

		@Override
		public void run() {
			// Nothing to turn while there are no banners or only one; keep ticking until some come.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				int next = getCurrentItem() + 1;
				// Wraps after the last page: with 4 banners, page 3 moves to 0 using
				// borderAnimation, while every other step animates.
				if (next >= getAdapter().getCount()) {
					setCurrentItem(0, borderAnimation);
				} else {
					setCurrentItem(next, true);
				}
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		autoScroll = true;
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		autoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	/**
	 * Takes effect from the next tick.
	 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setBorderAnimation(boolean borderAnimation) {
		this.borderAnimation = borderAnimation;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (autoScroll) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				// Down cancels the pending tick so the page does not jump under the finger; up or
				// cancel restarts a full interval from then.
				handler.removeCallbacks(scrollTask);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				handler.removeCallbacks(scrollTask);
				handler.postDelayed(scrollTask, interval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * A list header scrolled out of sight is detached and attached again, so ticking resumes here.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Only the tick is cancelled; autoScroll stays set for onAttachedToWindow to act on.
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
