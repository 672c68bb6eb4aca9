package com.quavira.qinzi.customer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.quavira.qinzi.R;

/**
 * 首页节日提醒弹框
 */
public class HomeHolidayRemindDialog extends Dialog {

	/**
	 * The context must be an Activity implementing View.OnClickListener; it receives the close
	 * button's click.
	 */
	public HomeHolidayRemindDialog(Context context, int theme) {
		super(context, theme);
		activity = (Activity) context;
	}

	private Activity activity;
	private ImageView imgHolidayRemind;

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.pic_default)
			.showImageForEmptyUri(R.drawable.pic_default)
			.showImageOnFail(R.drawable.pic_default).cacheInMemory(true)
			.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_holiday_remind);
		imgHolidayRemind = (ImageView) findViewById(R.id.imgHolidayRemind);
		findViewById(R.id.btnCancle).setOnClickListener((View.OnClickListener) activity);
	}

	/**
	 * The views exist only once the dialog has been shown, so call this after show().
	 */
	public void setPic(String url) {
		ImageLoader.getInstance().displayImage(url, imgHolidayRemind, options);
	}
}
