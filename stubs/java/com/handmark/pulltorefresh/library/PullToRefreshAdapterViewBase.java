/*
 * Stand-in for the pull-to-refresh library (not served): a pull-to-refresh list or grid. When the
 * inner view is a ListView, the start label goes into it as exactly one header row, ahead of any
 * caller's own headers (callers' item clicks count it: position - 1).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context) {
		this(context, null);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getRefreshableView() instanceof ListView) {
			removeView(startLayout);
			FrameLayout header = new FrameLayout(context);
			header.addView(startLayout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			((ListView) getRefreshableView()).addHeaderView(header, null, false);
		}
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
