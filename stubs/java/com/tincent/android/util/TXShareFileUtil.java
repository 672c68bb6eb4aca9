/*
 * Stand-in for the private tincent library: the app's preferences, one SharedPreferences file.
 */
package com.tincent.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TXShareFileUtil {

	private static TXShareFileUtil instance;
	private SharedPreferences preferences;

	public static TXShareFileUtil getInstance() {
		if (instance == null) {
			instance = new TXShareFileUtil();
		}
		return instance;
	}

	public void init(Context context) {
		preferences = context.getSharedPreferences("tx_share_file", Context.MODE_PRIVATE);
	}

	public String getString(String key, String def) {
		return preferences.getString(key, def);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public int getInt(String key, int def) {
		return preferences.getInt(key, def);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	public boolean getBoolean(String key, boolean def) {
		return preferences.getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}
}
