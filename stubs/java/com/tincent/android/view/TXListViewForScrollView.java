/*
 * Stand-in for the private tincent library: a ListView that measures its full height, so that it
 * can sit inside a ScrollView.
 */
package com.tincent.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TXListViewForScrollView extends ListView {

	public TXListViewForScrollView(Context context) {
		super(context);
	}

	public TXListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
