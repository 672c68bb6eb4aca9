/*
 * Stand-in for the private tincent library: the loading dialog, a spinner with an optional message.
 */
package com.tincent.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A titleless dialog on a transparent window showing a spinner above white message text;
 * createDialog just calls the constructor.
 */
public class TXProgressDialog extends Dialog {

	private final TextView message;

	public TXProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(context));
		message = new TextView(context);
		message.setTextColor(Color.WHITE);
		layout.addView(message);
		setContentView(layout);
	}

	public static TXProgressDialog createDialog(Context context) {
		return new TXProgressDialog(context);
	}

	public void setMessage(String text) {
		message.setText(text);
	}
}
