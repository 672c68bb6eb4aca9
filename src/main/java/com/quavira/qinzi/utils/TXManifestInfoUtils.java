/*
 * Reads the app's own versionName from the PackageManager, using the context passed at
 * construction.
 */
package com.quavira.qinzi.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 读取清单中的应用信息
 */
public class TXManifestInfoUtils {

	private Context context;

	public TXManifestInfoUtils(Context context) {
		this.context = context;
	}

	/**
	 * The manifest's versionName, or "" when it cannot be read.
	 */
	public String getVersionName() {
		try {
			// Flag 0 asks for the basic package info, which already holds versionName.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
