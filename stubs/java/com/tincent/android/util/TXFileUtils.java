/*
 * Stand-in for the private tincent library: file helpers.
 */
package com.tincent.android.util;

import java.io.File;

public class TXFileUtils {

	public static boolean createDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
