package com.quavira.qinzi.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存清理：统计与删除应用缓存
 */
public class DataCleanManager {

	/**
	 * Size of the internal cache and, when storage is mounted, the external cache. Empty reads
	 * "0.0Byte".
	 */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	/**
	 * Deletes the files under the path and keeps the directory itself.
	 */
	public static void cleanCustomCache(String filePath) {
		if (filePath != null) {
			deleteContents(new File(filePath));
		}
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteContents(child);
				child.delete();
			}
		}
	}

	/**
	 * Below 1024 the raw size with "Byte" (0 reads "0.0Byte"); above it KB, MB, GB or TB with two
	 * decimals.
	 */
	private static String getFormatSize(double size) {
		if (size < 1024) {
			return size + "Byte";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = size / 1024;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ units[unit];
	}
}
