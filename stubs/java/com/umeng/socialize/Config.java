/*
 * Stand-in for the UMeng social SDK (not served): the dialog the SDK would show while it works
 * (the app assigns it; this stand-in shows no dialog).
 */
package com.umeng.socialize;

import android.app.Dialog;

public class Config {

	public static Dialog dialog;
}
