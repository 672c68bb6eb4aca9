/*
 * A gender chooser with two tappable text items whose clicks go to the hosting Activity, which
 * must implement View.OnClickListener. After the views are found, initDate marks the saved choice
 * from shared storage by swapping the items' left drawables. show() repeats this, so each
 * reopening reflects the latest stored value.
 */
package com.quavira.qinzi.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavira.qinzi.R;
import com.tincent.android.util.TXShareFileUtil;

/**
 * 自定义的dialog
 */
public class SelectGenderDialog extends Dialog {

	public SelectGenderDialog(Context context) {
		super(context);
		// The Activity is kept both as the click listener for the two items and as the source of
		// their drawables. The cast throws if the context is not an Activity.
		activity = (Activity) context;
	}

	public SelectGenderDialog(Context context, int theme) {
		super(context, theme);
		activity =  (Activity) context;
	}

	private Activity activity;
	private DialogInterface mDialogInterface;
	private TextView btnMan;
	private TextView btnWoman;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_select_gender);
		initView();
		initDate();
	}

	private void initView() {
		btnMan =(TextView) findViewById(R.id.btnMan);
		btnWoman =(TextView) findViewById(R.id.btnWoman);
		btnMan.setOnClickListener((View.OnClickListener) activity);
		btnWoman.setOnClickListener((View.OnClickListener) activity);
		
	}

	@Override
	public void show() {
		super.show();
		// super.show() runs onCreate on the first display, so the buttons exist before initDate
		// reads them. On that first show, initDate therefore runs twice.
		initDate();
	}

	private void initDate() {
		// "0" marks the man item and "1" marks the woman item with icon_gender_selecteds. Any
		// other value, including the empty default, leaves both drawables as they already are.
		String sex = TXShareFileUtil.getInstance().getString("user_sex", "");
		if(sex.equals("0")){
			btnMan.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.icon_gender_selecteds), null, null, null);
			btnWoman.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.icon_gender_selected), null, null, null);
		}else if(sex.equals("1")){
			btnWoman.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.icon_gender_selecteds), null, null, null);
			btnMan.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.icon_gender_selected), null, null, null);
		}
	}
}
