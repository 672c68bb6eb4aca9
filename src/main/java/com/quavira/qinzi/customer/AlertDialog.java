/*
 * A modal confirmation dialog built from dialog_alert, with a title, a message and one or two
 * buttons. The button layout comes from mCurrentMode when the dialog is created, so setMode must
 * be called before show(). setTitle, setMessage and setAlertDialogListener use views that only
 * exist after creation, so they must be called after show(). Either button first dismisses the
 * dialog and then reports the click to the registered DialogInterface, if there is one.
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
public class AlertDialog extends Dialog {

	private TextView mTvTitle;
	private TextView mTvMessage;
	private Button mBtnNo;
	private Button mBtnOk;
	private View mViewBtnDivider;

	public static final int MODE_TWO_BUTTON = 0;
	public static final int MODE_ONE_BUTTON = 1;
	/**
	 * This is read only in initView during onCreate, so changing it after the dialog has been
	 * created has no visible effect. It defaults to MODE_TWO_BUTTON.
	 */
	private int mCurrentMode = 0;

	public AlertDialog(Context context) {
		super(context);
	}

	public AlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setMode(int mode) {
		mCurrentMode = mode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert);
		initView();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvMessage = (TextView) findViewById(R.id.tv_message);
		mBtnOk = (Button) findViewById(R.id.btn_yes);
		mBtnNo = (Button) findViewById(R.id.btn_no);
		mViewBtnDivider = findViewById(R.id.view_divider);
		// Any value other than the two mode constants falls to default and leaves the layout's own
		// visibility and backgrounds unchanged.
		switch (mCurrentMode) {
		case MODE_ONE_BUTTON:
			mBtnNo.setVisibility(View.GONE);
			mViewBtnDivider.setVisibility(View.GONE);
			// With the No button and the divider gone, the OK button gets the single-button
			// background in place of the positive one.
			mBtnOk.setBackgroundResource(R.drawable.dialog_btn_only_one);
			break;
		case MODE_TWO_BUTTON:
			mBtnOk.setVisibility(View.VISIBLE);
			mBtnNo.setVisibility(View.VISIBLE);
			mViewBtnDivider.setVisibility(View.VISIBLE);
			mBtnOk.setBackgroundResource(R.drawable.dialog_btn_positive);
			mBtnNo.setBackgroundResource(R.drawable.dialog_btn_negative);
			break;

		default:
			break;
		}
		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is already dismissed when the listener runs. With no listener set,
				// the button just closes the dialog.
				dismiss();
				if (mDialogInterface != null) {
					mDialogInterface.OnOkClickListener();
				}
			}
		});
		mBtnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (mDialogInterface != null) {
					mDialogInterface.OnCancelClickListener();
				}
			}
		});
	}

	public void setMessage(String msg) {
		mTvMessage.setText(msg);
	}

	public void setTitle(String title) {
		mTvTitle.setText(title);
	}
	
	/**
	 * The left text labels the No button and the right text labels the OK button. The buttons are
	 * still null until onCreate has run, so this must follow show().
	 */
	public void setAlertDialogListener(String btn_left_txt,String btn_right_txt, DialogInterface dialogInterface) {
		mDialogInterface = dialogInterface;
		mBtnOk.setText(btn_right_txt);
		mBtnNo.setText(btn_left_txt);
	}

	public interface DialogInterface {

		public void OnOkClickListener();

		public void OnCancelClickListener();

	}

	/**
	 * This stays null until setAlertDialogListener is called, and both click handlers check for
	 * null.
	 */
	private DialogInterface mDialogInterface;
}
