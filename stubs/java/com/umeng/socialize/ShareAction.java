/*
 * Stand-in for the UMeng social SDK (not served). Sharing is not rebuilt: share() reports the share
 * done, onResult(platform) posted on the main looper.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Ignores the Activity, title, text, link and image, unlike the UMeng SDK, where they make up the
 * share.
 */
public class ShareAction {

	private SHARE_MEDIA platform;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withTitle(String title) {
		return this;
	}

	public ShareAction withText(String text) {
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public void share() {
		final SHARE_MEDIA sharedPlatform = platform;
		final UMShareListener shareListener = listener;
		if (shareListener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				shareListener.onResult(sharedPlatform);
			}
		});
	}
}
