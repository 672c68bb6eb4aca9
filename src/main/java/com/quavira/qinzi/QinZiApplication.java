/*
 * Sets up the process-wide helpers once when the app process starts and keeps a static reference
 * to itself for code without a Context. onCreate stores the instance first and initialises
 * QinZiManager last.
 */
package com.quavira.qinzi;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavira.qinzi.manager.QinZiManager;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXToastUtil;

/**
 * 亲子应用：初始化偏好、提示、图片加载与管理类
 */
public class QinZiApplication extends Application {

	private static QinZiApplication instance;

	/**
	 * Returns null until onCreate has run.
	 */
	public static QinZiApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		TXShareFileUtil.getInstance().init(this);
		TXToastUtil.getInstatnce().init(this);
		// Any displayImage call that passes no options of its own caches in memory and on disk.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true).build())
				.build());
		QinZiManager.getInstance().init(this);
	}
}
