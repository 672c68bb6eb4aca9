/*
 * Shows signed-up activities awaiting payment as full-width image cards in the item_activity_list
 * layout. The caller fills the public list through setDataList, which does not refresh the view
 * itself. getView reuses rows through a ViewHolder and loads the picture with Universal Image
 * Loader using the options built in the constructor. It then writes a default unpaid state and
 * lets re_status override the price label and the pay button.
 */
package com.quavira.qinzi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.quavira.qinzi.R;
import com.quavira.qinzi.activity.BaseActivity;
import com.quavira.qinzi.bean.SignUpBean;
import com.quavira.qinzi.utils.DateUtil;
import com.tincent.android.adapter.TXAbsAdapter;
import com.tincent.android.util.TXSysInfoUtils;

import java.util.ArrayList;

/**
 *	待支付活动列表
 * 
 */
@SuppressLint("InflateParams")
public class NoPaymentListAdapter extends TXAbsAdapter {
	
	/**
	 * Built once in the constructor. The default picture shows while loading, for an empty URI and
	 * on failure, and loaded images are cached in memory and on disk.
	 */
	private DisplayImageOptions options;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Read once at construction and used to size each picture as screenWidth by half of it, for
	 * example 1080 by 540 pixels.
	 */
	private int screenWidth;

	public ArrayList<SignUpBean> signUpBeanList;
	
	// status  0 已过期  1 已使用   2 已报名 
	public static final String HAS_ESPIRED_STATUS = "0";
	public static final String HAS_USED_STATUS = "1";
	public static final String HAS_SIGN_UP_STATUS = "2";
	private Context context;

	public NoPaymentListAdapter(BaseActivity ctx) {
		super(ctx);
		context = ctx;
		screenWidth = TXSysInfoUtils.getDisplayMetrics(ctx).widthPixels;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.pic_default)
		.showImageForEmptyUri(R.drawable.pic_default)
		.showImageOnFail(R.drawable.pic_default) 	
		.cacheInMemory(true)
		.cacheOnDisc(true) 
		.displayer(new SimpleBitmapDisplayer()) // default
		.build();
	}

	/**
	 * Only the reference changes here, so the caller has to call notifyDataSetChanged afterwards
	 * for the list view to redraw.
	 */
	public void setDataList(ArrayList<SignUpBean> signUpBeanList) {
		this.signUpBeanList = signUpBeanList;
	}

	@Override
	public int getCount() {
		return (signUpBeanList != null) ? signUpBeanList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return signUpBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SignUpBean signUpBean = signUpBeanList.get(position);
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.item_activity_list, null);
			holder.imgActivity = (ImageView) convertView.findViewById(R.id.imgActivity);
			holder.txtActivityTitle = (TextView) convertView.findViewById(R.id.txtActivityTitle);
			holder.txtCountDown = (TextView) convertView.findViewById(R.id.txtCountDown);
			holder.txtActivityNum = (TextView) convertView.findViewById(R.id.txtActivityNum);
			holder.txtShopsName = (TextView) convertView.findViewById(R.id.txtShopsName);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtLimitTime);
			holder.txtSignUp = (TextView) convertView.findViewById(R.id.txtSignUp);
			holder.txtActivityCostOrFree = (TextView) convertView.findViewById(R.id.txtActivityCostOrFree);
			holder.txtActivityNumber = (TextView) convertView.findViewById(R.id.txtActivityNumber);
			holder.txtDistance = (TextView) convertView.findViewById(R.id.txtDistance);
			holder.txtAge = (TextView) convertView.findViewById(R.id.txtLimitAge);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Layout params are set on every bind, whether the row is new or recycled, so each picture
		// keeps a 2:1 box based on the screen width.
		holder.imgActivity.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth / 2));
		imageLoader.displayImage(signUpBean.pic, holder.imgActivity, options);

		// This is the default state for an unpaid entry. The re_status branches below may hide the
		// pay button and replace the price text and its colour.
		holder.txtActivityNum.setVisibility(View.GONE);
		holder.txtCountDown.setVisibility(View.GONE);
		holder.txtSignUp.setVisibility(View.VISIBLE);
		holder.txtSignUp.setText("立即支付");
		holder.txtActivityTitle.setText(signUpBean.title);
		holder.txtActivityNumber.setText(signUpBean.readnum + "");
		holder.txtAge.setText(signUpBean.age_name);
		// When distance divided by 1000 is above 1, the quotient is shown with 千米. For example,
		// 3000 gives 3 and takes that branch, while 800 gives less than 1 and prints 800米.
		holder.txtDistance.setText((signUpBean.distance / 1000 > 1) ? signUpBean.distance / 1000 + "千米" : signUpBean.distance + "米");
		holder.txtShopsName.setText(signUpBean.business_name);
		// Start and end times are in seconds, so each is scaled to milliseconds for
		// DateUtil.getDay and the two days are joined with a hyphen.
		holder.txtTime.setText(DateUtil.getDay(Long.parseLong(signUpBean.start_time) * 1000) + "-" + DateUtil.getDay(Long.parseLong(signUpBean.end_time) * 1000));
		// A totalprice of zero reads 免费, and any other value is prefixed with the yuan sign.
		holder.txtActivityCostOrFree.setText((signUpBean.totalprice == 0) ? "免费" : "￥" + signUpBean.totalprice);
		holder.txtActivityCostOrFree.setTextColor(Color.parseColor("#FC3B88"));
		
		// A re_status outside "0", "1" and "2" keeps the unpaid defaults set above, so the pay
		// button stays visible.
		if (signUpBean.re_status.equals(HAS_ESPIRED_STATUS)) {
			holder.txtSignUp.setVisibility(View.GONE);
			holder.txtActivityCostOrFree.setText("已过期");
			holder.txtActivityCostOrFree.setTextColor(Color.parseColor("#333333"));
		} else if (signUpBean.re_status.equals(HAS_USED_STATUS)) {
			holder.txtActivityCostOrFree.setText("已使用");
			holder.txtActivityCostOrFree.setTextColor(Color.parseColor("#00cdfd"));
			holder.txtSignUp.setVisibility(View.GONE);
		} else if (signUpBean.re_status.equals(HAS_SIGN_UP_STATUS)) {
			holder.txtActivityCostOrFree.setText("已报名");
			holder.txtActivityCostOrFree.setTextColor(Color.parseColor("#fc3d88"));
			holder.txtSignUp.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * The fields are filled once when a row is inflated and read back from the view tag when the
	 * row is reused.
	 */
	public class ViewHolder {
		ImageView imgActivity;
		TextView txtActivityTitle;
		TextView txtCountDown;
		TextView txtActivityNum;
		TextView txtSignUp;
		TextView txtActivityNumber;
		TextView txtShopsName;
		TextView txtActivityCostOrFree;
		TextView txtTime;
		TextView txtDistance;
		TextView txtAge;
	}
}
