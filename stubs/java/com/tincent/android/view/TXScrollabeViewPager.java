/*
 * Stand-in for the private tincent library: a support ViewPager whose swipe paging can be switched
 * off (the name and setScrollble keep the library's spelling).
 */
package com.tincent.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TXScrollabeViewPager extends ViewPager {

	private boolean scrollble = true;

	public TXScrollabeViewPager(Context context) {
		super(context);
	}

	public TXScrollabeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollble && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollble && super.onInterceptTouchEvent(ev);
	}
}
