/*
 * A dialog built from dialog_business_verify that shows a message with one or two buttons and
 * forwards button presses to a DialogInterface. The mode set through setMode is applied when the
 * dialog is created. setMessage and setBusinessVerifyDialogListener need the views found during
 * creation, so they must be called after show().
 */
package com.quavira.qinzi.customer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavira.qinzi.R;

/**
 * 自定义的dialog
 */
public class BusinessVerifyDialog extends Dialog {

	private TextView messageTv;
	private Button NoBtn;
	private Button OkBtn;
	public static final int MODE_TWO_BUTTON = 0;
	public static final int MODE_ONE_BUTTON = 1;
	/**
	 * This is applied only in initView. Its default of 0 is MODE_TWO_BUTTON.
	 */
	private int mCurrentMode = 0;

	public BusinessVerifyDialog(Context context) {
		super(context);
	}

	public BusinessVerifyDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setMode(int mode) {
		mCurrentMode = mode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_business_verify);
		initView();
	}

	private void initView() {
		messageTv = (TextView) findViewById(R.id.tv_message);
		OkBtn = (Button) findViewById(R.id.btn_yes);
		NoBtn = (Button) findViewById(R.id.btn_no);
		switch (mCurrentMode) {
		// Only the No button's visibility changes here. The OK button keeps whatever visibility
		// the layout gives it.
		case MODE_ONE_BUTTON:
			NoBtn.setVisibility(View.GONE);
			break;
		case MODE_TWO_BUTTON:
			OkBtn.setVisibility(View.VISIBLE);
			NoBtn.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		NoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (interfaceDialog != null) {
					interfaceDialog.OnOkClickListener();
				}
			}
		});
		OkBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (interfaceDialog != null) {
					interfaceDialog.OnCancelClickListener();
				}
			}
		});
	}

	/**
	 * messageTv is null until onCreate has run, so this must follow show().
	 */
	public void setMessage(String msg) {
		messageTv.setText(msg);
	}

	/**
	 * The left text labels the No button and the right text labels the OK button. A new listener
	 * replaces any earlier one.
	 */
	public void setBusinessVerifyDialogListener(String btn_left_txt, String btn_right_txt, DialogInterface dialogInterface) {
		interfaceDialog = dialogInterface;
		OkBtn.setText(btn_right_txt);
		NoBtn.setText(btn_left_txt);
	}

	private DialogInterface interfaceDialog;

	public interface DialogInterface {

		public void OnOkClickListener();

		public void OnCancelClickListener();

	}

}
