/*
 * Stand-in for the Getui push SDK (not served). Push is not rebuilt: initialize broadcasts, as the
 * real service does once registered, the client id to the app's receiver (action
 * "com.igexin.sdk.action.qinzi", int extra "action" 10002, String extra "clientid", an id made from
 * the device); sendFeedbackMessage answers true.
 */
package com.igexin.sdk;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class PushManager {

	private static PushManager instance;

	public static PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (device == null) {
			device = Build.FINGERPRINT;
		}
		Intent intent = new Intent("com.igexin.sdk.action.qinzi");
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", UUID.nameUUIDFromBytes(("getui:" + device).getBytes()).toString().replace("-", ""));
		context.sendBroadcast(intent);
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return true;
	}
}
