/*
 * A dialog built from dialog_alert_customer with a title, a message, an edit field and up to two
 * buttons, laid out in one of three modes. The mode is read in initView during onCreate, so
 * setMode must be called before show(). The text setters and setAlertDialogListener need the views
 * found there, so they must be called after show(). Each button closes the dialog and then calls
 * the matching DialogInterface method if a listener is set.
 */
package com.quavira.qinzi.customer;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavira.qinzi.R;

/**
 * 自定义的dialog
 */
public class CustomerDialog extends Dialog {

    private TextView mTvTitle;
    private TextView mTvMessage;
    private EditText edtContent;
    private Button mBtnNo;
    private Button mBtnOk;
    private View mViewBtnDivider;

    public static final int MODE_TWO_BUTTON = 0;
    public static final int MODE_ONE_BUTTON = 1;
    public static final int MODE_EDITTEXT = 2;
    /**
     * The default is MODE_TWO_BUTTON. Any value outside the three constants leaves the layout as
     * inflated.
     */
    private int mCurrentMode = 0;

    public CustomerDialog(Context context) {
        super(context);
    }

    public CustomerDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setMode(int mode) {
        mCurrentMode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert_customer);
        initView();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.txtTitle);
        mTvMessage = (TextView) findViewById(R.id.txtMessage);
        // edtContent is made visible only in MODE_EDITTEXT. In the other modes it keeps the
        // visibility the layout gives it.
        edtContent = (EditText) findViewById(R.id.edtContent);
        mBtnOk = (Button) findViewById(R.id.btn_yes);
        mBtnNo = (Button) findViewById(R.id.btn_no);
        mViewBtnDivider = findViewById(R.id.view_divider);
        switch (mCurrentMode) {
        case MODE_ONE_BUTTON:
            mBtnNo.setVisibility(View.GONE);
            mViewBtnDivider.setVisibility(View.GONE);
            mBtnOk.setBackgroundResource(R.drawable.dialog_btn_only_one);
            break;
        case MODE_TWO_BUTTON:
            mBtnOk.setVisibility(View.VISIBLE);
            mBtnNo.setVisibility(View.VISIBLE);
            mViewBtnDivider.setVisibility(View.VISIBLE);
            mBtnOk.setBackgroundResource(R.drawable.dialog_btn_positive);
            mBtnNo.setBackgroundResource(R.drawable.dialog_btn_negative);
            break;
        // Edit mode shows both buttons like the two-button mode, but hides the message and shows
        // the edit field instead. In this mode setMessage still sets the text but has no visible
        // effect.
        case MODE_EDITTEXT:
            mBtnOk.setVisibility(View.VISIBLE);
            mBtnNo.setVisibility(View.VISIBLE);
            mViewBtnDivider.setVisibility(View.VISIBLE);
            edtContent.setVisibility(View.VISIBLE);
            mTvMessage.setVisibility(View.GONE);
            mBtnOk.setBackgroundResource(R.drawable.dialog_btn_positive);
            mBtnNo.setBackgroundResource(R.drawable.dialog_btn_negative);
            break;

        default:
            break;
        }
        mBtnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the listener sees it already
                // closed. With no listener set, the button only closes the dialog.
                dismiss();
                if (mDialogInterface != null) {
                    mDialogInterface.OnOkClickListener();
                }
            }
        });
        mBtnNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The No button follows the same order as OK: it dismisses first and then notifies
                // through OnCancelClickListener.
                dismiss();
                if (mDialogInterface != null) {
                    mDialogInterface.OnCancelClickListener();
                }
            }
        });
    }

    /**
     * mTvMessage is null until onCreate has run, so this must be called after show().
     */
    public void setMessage(String msg) {
        mTvMessage.setText(msg);
    }

    /**
     * Like setMessage, this needs the dialog to have been created first.
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * The left text labels the No button and the right text labels the OK button. Calling this
     * again replaces the listener and both labels.
     */
    public void setAlertDialogListener(String btn_left_txt, String btn_right_txt, DialogInterface dialogInterface) {
        mDialogInterface = dialogInterface;
        mBtnOk.setText(btn_right_txt);
        mBtnNo.setText(btn_left_txt);
    }

    public interface DialogInterface {

        public void OnOkClickListener();

        public void OnCancelClickListener();

    }

    /**
     * This is set only by setAlertDialogListener. While it is null, button clicks just dismiss the
     * dialog.
     */
    private DialogInterface mDialogInterface;
}
