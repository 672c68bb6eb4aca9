/*
 * Stand-in for the private tincent library: circle page dots for a ViewPager, white on the pages.
 * The dots of TXPageIndicator: it follows the current page and reads the adapter's count on every
 * draw, since the pages may arrive after it is attached.
 */
package com.tincent.android.view;

import android.content.Context;
import android.util.AttributeSet;

public class TXCirclePageIndicator extends TXPageIndicator {

	public TXCirclePageIndicator(Context context) {
		this(context, null);
	}

	public TXCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		selectedColor = 0xFFFFFFFF;
		color = 0x88000000;
	}
}
