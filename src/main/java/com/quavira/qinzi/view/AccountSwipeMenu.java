/*
 * Builds the swipe menu for each row of a SwipeMenuListView: a red item with white 16-size title
 * text whose width is fixed in dp.
 */
package com.quavira.qinzi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.quavira.qinzi.utils.AndroidUtil;

/**
 * 收藏列表的侧滑菜单：只有一项“取消收藏”
 */
public class AccountSwipeMenu implements SwipeMenuCreator {

	private Context context;

	public AccountSwipeMenu(Context context) {
		this.context = context;
	}

	@Override
	public void create(SwipeMenu menu) {
		// The item takes the menu's own context, while the width below is converted with the
		// stored context.
		SwipeMenuItem item = new SwipeMenuItem(menu.getContext());
		item.setBackground(new ColorDrawable(Color.rgb(0xE5, 0x39, 0x35)));
		// Width is in pixels, so 90 dp is converted first; at density 2 this is 180 px.
		item.setWidth(AndroidUtil.dip2px(context, 90));
		item.setTitle("取消收藏");
		item.setTitleSize(16);
		item.setTitleColor(Color.WHITE);
		menu.addMenuItem(item);
	}
}
