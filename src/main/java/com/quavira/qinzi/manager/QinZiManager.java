/*
 * Lazily created singleton that prepares the app's folders on external storage and sends signed
 * HTTP requests. init stores the context and creates the folders. Both request methods set client
 * headers from the application instance, sign the parameters with APP_SECRET and the HTTP method
 * name, and pass the request to TXHttpUtil with a tag. Callers such as RegisterFragment use that
 * tag to tell the responses apart.
 */
package com.quavira.qinzi.manager;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.QinZiApplication;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXFileUtils;
import com.tincent.android.util.TXHttpUtil;
import com.tincent.android.util.TXSignUtil;

/**
 * 亲子管理类
 */
public class QinZiManager {

	private Context context;
	private static QinZiManager instance;

	/**
	 * Passed to makeSign by both request methods, so GET and POST requests are signed with the
	 * same secret.
	 */
	public static final String APP_SECRET = "APP_SECRET_PLACEHOLDER";

	/**
	 * 获取实例
	 */
	public static QinZiManager getInstance() {

		// Created on first use; init must still be called before the context field is set.
		if (instance == null) {
			instance = new QinZiManager();
		}

		return instance;
	}

	/**
	 * 私有化构造方法
	 */
	private QinZiManager() {

	}

	/**
	 * 初始化参数
	 */
	public void init(Context context) {
		this.context = context;
		createAppDir(this.context);
	}

	/**
	 * 创建应用目录
	 */
	public void createAppDir(Context context) {
		// Folders are created only when external storage is mounted and writable; otherwise a
		// toast is shown and no folder is made.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())
				&& Environment.getExternalStorageDirectory().canWrite()) {

			TXFileUtils.createDir(Constant.APP_DIR);
			TXFileUtils.createDir(Constant.IMAGE_DIR);
			TXFileUtils.createDir(Constant.MUSIC_DIR);
			TXFileUtils.createDir(Constant.VIDEO_DIR);
			TXFileUtils.createDir(Constant.CACHE_DIR);
			TXFileUtils.createDir(Constant.APK_DIR);
			TXFileUtils.createDir(Constant.DB_DIR);
		} else {
			Toast.makeText(context, "SD卡不可写", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 发送post请求
	 */
	public void makePostRequest(String url, RequestParams params, String tag) {

		TXHttpUtil.getInstance().setHttpClientHeadInfo(
				QinZiApplication.getInstance());
		// Headers are set and the request is signed before it is sent; the "POST" string must
		// match the post call below.
		TXSignUtil.getInstance().makeSign(url, "POST", params, APP_SECRET,
				false);
		TXDebug.o("url------------------>", url);
		TXDebug.o("params------------------>", params.toString());
		TXHttpUtil.getInstance().post(url, params, tag);
	}

	/**
	 * 发送get请求
	 */
	public void makeGetRequest(String url, RequestParams params, String tag) {

		TXDebug.o("url------------------>", url);
		TXDebug.o("params------------------>", params.toString());
		// Logging comes before the headers and signing here, but the request is still signed
		// before the get call sends it.
		TXHttpUtil.getInstance().setHttpClientHeadInfo(
				QinZiApplication.getInstance());
		TXSignUtil.getInstance().makeSign(url, "GET", params, APP_SECRET,
				false);
		TXHttpUtil.getInstance().get(url, params, tag);
	}

}
