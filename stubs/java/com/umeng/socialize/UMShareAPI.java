/*
 * Stand-in for the UMeng social SDK (not served). Third-party sign-in is not rebuilt: doOauthVerify
 * and getPlatformInfo complete (posted on the main looper, action 0) with "uid" and "openid" set to
 * an id made from the platform and the device, so the same device always signs in as the same
 * account of that platform.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

	private static UMShareAPI instance;

	public static UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		complete(activity, platform, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		complete(activity, platform, listener);
	}

	private void complete(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (device == null) {
			device = Build.FINGERPRINT;
		}
		String id = UUID.nameUUIDFromBytes((platform.name() + ":" + device).getBytes()).toString().replace("-", "");
		final Map<String, String> data = new HashMap<String, String>();
		data.put("uid", id);
		data.put("openid", id);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, 0, data);
			}
		});
	}
}
