/*
 * Wraps a SwipeMenuListView in the pull-to-refresh base view, so one list gets both refresh
 * gestures and per-row swipe menus; the base calls createRefreshableView to build the inner list.
 */
package com.quavira.qinzi.view;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * 可下拉刷新、上拉加载的侧滑菜单列表
 */
public class PullToRefreshSwipeListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

	public PullToRefreshSwipeListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The inner list takes android.R.id.list, so it does not repeat the outer view's id.
	 */
	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		// The same attribute set reaches the inner list, so attributes from the layout apply to it
		// as well.
		SwipeMenuListView listView = new SwipeMenuListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}
}
