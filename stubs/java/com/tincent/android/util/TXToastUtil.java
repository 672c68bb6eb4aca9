/*
 * Stand-in for the private tincent library: short toasts from anywhere (the name keeps the
 * library's spelling, getInstatnce).
 */
package com.tincent.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class TXToastUtil {

	private static TXToastUtil instance;
	private Context context;

	public static TXToastUtil getInstatnce() {
		if (instance == null) {
			instance = new TXToastUtil();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void showMessage(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showMessage(int resId) {
		showMessage(context.getString(resId));
	}
}
