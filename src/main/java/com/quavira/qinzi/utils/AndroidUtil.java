/*
 * Static helpers for views and the system: converting dp to pixels, checking the active network,
 * and fading a view out or in with an AlphaAnimation lasting the given number of milliseconds.
 */
package com.quavira.qinzi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * 安卓工具类
 */
public class AndroidUtil {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel: 90 dp at density 3 gives
		// 270, and 1.5 dp at density 1.5 gives 2.25 + 0.5, cast to 2.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 渐隐并隐藏：可见性立即变为 GONE，重复调用不会重启动画
	 */
	public static void setHideAnimation(View view, int duration) {
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);
		animation.setDuration(duration);
		view.startAnimation(animation);
		view.setVisibility(View.GONE);
	}

	/**
	 * 显示并渐现
	 */
	public static void setShowAnimation(View view, int duration) {
		// VISIBLE is set first so the fade-in runs on a view that is drawn.
		view.setVisibility(View.VISIBLE);
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}
}
