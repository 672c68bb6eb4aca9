/*
 * Stand-in for the private tincent library: device information.
 */
package com.tincent.android.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class TXSysInfoUtils {

	public static DisplayMetrics getDisplayMetrics(Context ctx) {
		return ctx.getResources().getDisplayMetrics();
	}
}
