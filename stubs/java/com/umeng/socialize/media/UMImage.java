/*
 * Stand-in for the UMeng social SDK (not served): the picture attached to a share (unused, as the
 * share stand-in sends nothing).
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String url) {
	}

	public UMImage(Context context, int resId) {
	}
}
