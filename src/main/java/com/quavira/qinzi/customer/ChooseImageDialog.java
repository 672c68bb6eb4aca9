/*
 * Offers a bottom-anchored, full-width sheet with two image-source choices and a cancel button;
 * the private constructor means it is only created and shown through showAlert. Layout and window
 * sizing happen in onCreate, which runs on the first show, after which all three buttons route to
 * one onClick.
 */
package com.quavira.qinzi.customer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quavira.qinzi.R;

/**
 * 选择头像来源的底部弹框：拍照（0）、从相册选择（1）、取消
 */
public class ChooseImageDialog extends Dialog implements View.OnClickListener {

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	private OnAlertSelectId listener;

	private ChooseImageDialog(Context context, OnAlertSelectId listener) {
		super(context, R.style.sign_up_dialog);
		this.listener = listener;
	}

	/**
	 * Shows the sheet. The choice is reported after the dialog is dismissed; cancel fires the
	 * cancel listener when one is given.
	 */
	public static Dialog showAlert(Context context, OnAlertSelectId listener,
			DialogInterface.OnCancelListener cancelListener) {
		ChooseImageDialog dialog = new ChooseImageDialog(context, listener);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_image);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.txtTakePhoto).setOnClickListener(this);
		findViewById(R.id.txtChoosePhoto).setOnClickListener(this);
		findViewById(R.id.btnCancle).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtTakePhoto:
			dismiss();
			// listener is used without a null check, so showAlert needs a non-null listener for
			// either choice to work.
			listener.onClick(0);
			break;
		case R.id.txtChoosePhoto:
			dismiss();
			listener.onClick(1);
			break;
		case R.id.btnCancle:
			// cancel() rather than dismiss() is what runs the OnCancelListener; the back key takes
			// the same path because the dialog is cancelable by default.
			cancel();
			break;
		default:
			break;
		}
	}
}
