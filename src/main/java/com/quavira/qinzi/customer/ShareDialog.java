/*
 * A share sheet inflated from dialog_share with six share items and a cancel button. Clicks on the
 * share items go to the hosting Activity, which must implement View.OnClickListener. The cancel
 * button is handled by this dialog's own onClick, which dismisses it.
 */
package com.quavira.qinzi.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavira.qinzi.R;

/**
 * 自定义的dialog
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    public ShareDialog(Context context) {
        super(context);
        // The cast throws if the context is not an Activity. The Activity is kept to serve as the
        // click listener for the share items.
        activity = (Activity) context;
    }

    public ShareDialog(Context context, int theme) {
        super(context, theme);
        activity = (Activity) context;
    }

    private Activity activity;
    private TextView txtShareWx;
    private TextView txtShareFirend;
    private TextView txtShareQQ;
    private TextView txtShareZone;
    private TextView txtShareSina;
    private TextView txtShareReport;
    private TextView btnCancle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // This asks for a translucent status bar on the dialog window before the content view is
        // set.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.dialog_share);
        initView();
        initDate();
    }

    private void initView() {
        txtShareWx = (TextView) findViewById(R.id.txtShareWx);
        txtShareFirend = (TextView) findViewById(R.id.txtShareFirend);
        txtShareQQ = (TextView) findViewById(R.id.txtShareQQ);
        txtShareZone = (TextView) findViewById(R.id.txtShareZone);
        txtShareSina = (TextView) findViewById(R.id.txtShareSina);
        txtShareReport = (TextView) findViewById(R.id.txtShareReport);
        btnCancle = (TextView) findViewById(R.id.btnCancle);
        // Cancel is the only view wired to this dialog. Every share item is wired to the Activity,
        // so their ids never reach onClick below.
        btnCancle.setOnClickListener(this);
        txtShareWx.setOnClickListener((View.OnClickListener) activity);
        txtShareFirend.setOnClickListener((View.OnClickListener) activity);
        txtShareQQ.setOnClickListener((View.OnClickListener) activity);
        txtShareZone.setOnClickListener((View.OnClickListener) activity);
        txtShareSina.setOnClickListener((View.OnClickListener) activity);
        txtShareReport.setOnClickListener((View.OnClickListener) activity);
    }

    private void initDate() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Only the cancel id is matched here, and any other view reaching this listener falls to
        // default and is ignored.
        case R.id.btnCancle:
            this.dismiss();
            break;
        default:
            break;
        }
    }


}
