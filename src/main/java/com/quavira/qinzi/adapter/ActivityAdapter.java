/*
 * Binds activity list entries to recycled rows. Each row shows picture, price, view count, shop,
 * distance, age and date range, then one of several states: a countdown with a remind toggle for
 * timed activities that have not started, a running state with sign-up, or an enrollment quota
 * line. Remind choices form one shared list of activity ids, loaded from the shared preferences
 * key id_list in the constructor and rewritten as JSON on each toggle. When a reminded activity's
 * countdown reaches its last minute, a notification is posted that opens MainTabsActivity with the
 * actid.
 */
package com.quavira.qinzi.adapter;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.quavira.qinzi.R;
import com.quavira.qinzi.activity.BaseActivity;
import com.quavira.qinzi.activity.MainTabsActivity;
import com.quavira.qinzi.bean.ActivityListBean;
import com.quavira.qinzi.bean.RemindActivityIdList;
import com.quavira.qinzi.utils.CustomDigitalClock;
import com.quavira.qinzi.utils.DateUtil;
import com.tincent.android.adapter.TXAbsAdapter;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXStringUtils;
import com.tincent.android.util.TXSysInfoUtils;

import java.util.ArrayList;
import java.util.Date;

public class ActivityAdapter extends TXAbsAdapter {
	
	private ArrayList<ActivityListBean.ActivityBean> activityList;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private int screenWidth;
	
	private DisplayImageOptions options;
	
	private NotificationManager mNotificationManager;
	
	/**
	 * Ids the user asked to be reminded about. Every row's listeners share this list, and it is
	 * persisted as JSON under id_list.
	 */
	private RemindActivityIdList remindActivityIdList = new RemindActivityIdList();
	
	/**
	 * One builder and one notification field serve all rows; the notification is rebuilt from the
	 * builder before each post.
	 */
	private Notification.Builder notifyBuilder;
	
	private Notification mNotification;
	
	private Context context;
	
	@SuppressLint("NewApi") 
	public ActivityAdapter(BaseActivity ctx) {
		super(ctx);
		context = ctx;

		String idJsonStr = TXShareFileUtil.getInstance().getString("id_list","");
		// An empty stored string means nothing was saved yet, so an empty list is used instead of
		// parsing.
		if(idJsonStr.length() != 0){
			remindActivityIdList = new Gson().fromJson(idJsonStr, RemindActivityIdList.class);
		}else{
			remindActivityIdList = new RemindActivityIdList();
		}

		mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notifyBuilder = new Notification.Builder(context)
        .setTicker("新消息...")
        .setWhen(System.currentTimeMillis())
        .setAutoCancel(true)
        //声音
        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        .setSmallIcon(R.drawable.ic_launcher);

		
		DisplayMetrics dm = TXSysInfoUtils.getDisplayMetrics(ctx);
		screenWidth = dm.widthPixels;
		
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.pic_default)
			.showImageForEmptyUri(R.drawable.pic_default)
			.showImageOnFail(R.drawable.pic_default)
			.cacheInMemory(true)
			.cacheOnDisc(true)
				.displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested before setData supplies data.
		return activityList!= null ? activityList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return activityList != null ? activityList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ActivityListBean.ActivityBean activityBean = activityList.get(position);
		final ViewHolder holder;
		
		// New rows look up their views once and keep them in a ViewHolder tag. Recycled rows reuse
		// that holder, so every state below must be set again on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.item_activity_list, null);

			holder.imgActivity = (ImageView) convertView.findViewById(R.id.imgActivity);
			holder.txtActivityTitle = (TextView) convertView.findViewById(R.id.txtActivityTitle);
			holder.txtActivityCostOrFree = (TextView) convertView.findViewById(R.id.txtActivityCostOrFree);
			holder.txtActivityNumber = (TextView) convertView.findViewById(R.id.txtActivityNumber);
			holder.txtCountDown = (CustomDigitalClock) convertView.findViewById(R.id.txtCountDown);
			holder.txtActivityNum = (TextView) convertView.findViewById(R.id.txtActivityNum);
			holder.txtShopsName = (TextView) convertView.findViewById(R.id.txtShopsName);
			holder.txtDistance = (TextView) convertView.findViewById(R.id.txtDistance);
			holder.txtLimitAge = (TextView) convertView.findViewById(R.id.txtLimitAge);
			holder.txtLimitTime = (TextView) convertView.findViewById(R.id.txtLimitTime);
			
			holder.txtSignUp = (TextView) convertView.findViewById(R.id.txtSignUp);
			holder.txtRemind = (TextView) convertView.findViewById(R.id.txtRemind);
			holder.txtUnRemind = (TextView) convertView.findViewById(R.id.txtUnRemind);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The picture spans the screen width at a 2:1 ratio, e.g. 1080 px wide gives 1080 x 540.
		holder.imgActivity.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth/2));
		imageLoader.displayImage(activityBean.pic,holder.imgActivity,options);
		holder.txtActivityTitle.setText(activityBean.title);
		// Single-spec items show the price, or the free label when price is 0.0, at size 20.
		// Multi-spec items show the min-max range at size 16. Any other value leaves the text and
		// size from the row's previous binding.
		if(activityBean.is_multiple_spe.equals("0")){//是否多规格
			holder.txtActivityCostOrFree.setText((activityBean.price == 0.0) ? "免费" : "¥ " + activityBean.price );
			holder.txtActivityCostOrFree.setTextSize(20);
		}else if(activityBean.is_multiple_spe.equals("1")){
			holder.txtActivityCostOrFree.setTextSize(16);
			holder.txtActivityCostOrFree.setText("¥ " + activityBean.scope.min_price + " - " + activityBean.scope.max_price);
		}
		holder.txtActivityNumber.setText(activityBean.readnum+"");
		holder.txtShopsName.setText(activityBean.business_name);
		// Distance is in metres. Above 1000, e.g. 2350, it is shown as kilometres formatted to one
		// decimal; at 1000 or below, e.g. 800, it is shown as metres.
		holder.txtDistance.setText(activityBean.distance/1000.0 > 1.0 ? TXStringUtils.numberFormat(activityBean.distance/1000.0,1)+"千米" : activityBean.distance+"米");
		holder.txtLimitAge.setText(activityBean.age_name);//限制年龄
		// start_time and end_time hold seconds; multiplying by 1000L converts them to milliseconds
		// in long arithmetic.
		holder.txtLimitTime.setText(
				DateUtil.date2Str(new Date(activityBean.start_time*1000L), "yyyy年MM月dd日") + "至" + 
				DateUtil.date2Str(new Date(activityBean.end_time*1000L) , "yyyy年MM月dd日"));//限制时间
		
		// Sign-up starts hidden; only the running and enrollment branches show it again.
		holder.txtSignUp.setVisibility(View.GONE);
		
		if(activityBean.is_time_limit.equals("1")){//是否限制时间
			Date startDate = new Date(activityBean.start_time*1000L);
			Date nowDate = new Date();
			// If the start is still in the future, the row shows the countdown and the remind
			// toggle; otherwise the activity is treated as already running.
			if((startDate.getTime()-nowDate.getTime())>0){
				
				// Listeners are reattached on every bind so a recycled row acts on its current
				// activityBean. Each toggle swaps the two labels and saves the whole list.
				holder.txtRemind.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						holder.txtUnRemind.setVisibility(View.VISIBLE);
						holder.txtRemind.setVisibility(View.GONE);
						remindActivityIdList.remindActivityIdList.add(activityBean.actid);

						TXShareFileUtil.getInstance().putString("id_list",new Gson().toJson(remindActivityIdList));
					}
					
				});
				holder.txtUnRemind.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						holder.txtUnRemind.setVisibility(View.GONE);
						holder.txtRemind.setVisibility(View.VISIBLE);
						// actid is a String, so this removes the first matching entry, not an
						// index.
						remindActivityIdList.remindActivityIdList.remove(activityBean.actid);
						TXShareFileUtil.getInstance().putString("id_list",new Gson().toJson(remindActivityIdList));
					}
					
				});
				// The initial label follows the saved list, so a reminder set in an earlier
				// session still shows as cancelable.
				if(remindActivityIdList.remindActivityIdList.contains(activityBean.actid)){//说明已经再安排里面
					holder.txtRemind.setVisibility(View.GONE);
					holder.txtUnRemind.setVisibility(View.VISIBLE);
				}else{
					holder.txtUnRemind.setVisibility(View.GONE);
					holder.txtRemind.setVisibility(View.VISIBLE);
				}
				holder.txtSignUp.setVisibility(View.GONE);
				holder.txtCountDown.setVisibility(View.VISIBLE);
				holder.txtActivityNum.setVisibility(View.GONE);//正在进行...
				
				// The clock counts down to the start time in milliseconds; timeEnd switches the
				// row to the running state in place.
				holder.txtCountDown.setEndTime(activityBean.start_time*1000L);
				holder.txtCountDown.setClockListener(new CustomDigitalClock.ClockListener(){
					
					@Override
					public void timeEnd() {
						holder.txtRemind.setVisibility(View.GONE);
						holder.txtUnRemind.setVisibility(View.GONE);
						holder.txtCountDown.setVisibility(View.GONE);
						holder.txtActivityNum.setVisibility(View.VISIBLE);
						holder.txtActivityNum.setText("正在进行");
						holder.txtSignUp.setVisibility(View.VISIBLE);
					}
					
					@SuppressLint("NewApi") 
					@Override
					public void remainOneMinutes() {
							// Checked when the last minute begins, so cancelling the reminder
							// before then suppresses the notification.
							if(remindActivityIdList.remindActivityIdList.contains(activityBean.actid)){
								Intent resultIntent = new Intent(context, MainTabsActivity.class);
								resultIntent.putExtra("actid", activityBean.actid);
								// Using actid as both the request code and the notification id
								// gives each activity its own PendingIntent and notification slot.
								// FLAG_UPDATE_CURRENT refreshes the extras, and a repeat post for
								// the same id replaces the earlier one. A non-numeric actid makes
								// parseInt throw NumberFormatException.
								PendingIntent resultPendingIntent = PendingIntent.getActivity(context,Integer.parseInt(activityBean.actid),resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
								notifyBuilder.setContentIntent(resultPendingIntent);
								
								mNotification = notifyBuilder.build();
				                // Replaces the builder's default layout with a custom RemoteViews,
				                // whose title and content text are set next.
				                mNotification.contentView = new RemoteViews(context.getPackageName(),R.layout.notification_getui);
								mNotification.contentView.setTextViewText(R.id.tv_title, "有活动开始啦");
								mNotification.contentView.setTextViewText(R.id.tv_content, activityBean.title);
				                mNotificationManager.notify(Integer.parseInt(activityBean.actid), mNotification);
							}
					}
				});
				
			}else{
				holder.txtRemind.setVisibility(View.GONE);
				holder.txtUnRemind.setVisibility(View.GONE);
				holder.txtActivityNum.setText("正在进行");
				holder.txtSignUp.setVisibility(View.VISIBLE);
				holder.txtCountDown.setVisibility(View.GONE);
				holder.txtActivityNum.setVisibility(View.VISIBLE);
			}
		}else{
			holder.txtRemind.setVisibility(View.GONE);
			holder.txtUnRemind.setVisibility(View.GONE);
			holder.txtCountDown.setVisibility(View.GONE);
			
			// Activities without a time limit: when no enrollment is needed, both sign-up and
			// quota are hidden. Otherwise a total_slots of 0 means unlimited, and slots gives what
			// remains, e.g. 5 left shows a remaining-5 label and 0 left shows the full label.
			if(activityBean.is_need_enroll.equals("0")){//0是不需要报名的。反之
				holder.txtActivityNum.setVisibility(View.GONE);
				holder.txtSignUp.setVisibility(View.GONE);
			}else{
				holder.txtSignUp.setVisibility(View.VISIBLE);
				holder.txtActivityNum.setVisibility(View.VISIBLE);
				if(activityBean.total_slots==0){//名额不限
					holder.txtActivityNum.setText("名额不限");
				}else{
					holder.txtActivityNum.setText( activityBean.slots==0 ? "名额已满" : "剩余"+activityBean.slots+"个名额");
				}
			}
			
		}
		
		return convertView;
	}

	public class ViewHolder {
		public ImageView imgActivity;
		public TextView txtActivityTitle;//标题
		public TextView txtActivityCostOrFree;//免费
		public TextView txtActivityNumber;//浏览人数
		public CustomDigitalClock txtCountDown;//倒计时时间
		public TextView txtActivityNum;//进行中时候
		public TextView txtShopsName;//店铺名称
		public TextView txtDistance;//距离
		public TextView txtLimitAge;//限制年龄
		public TextView txtLimitTime;//限制时间
		
		public TextView txtSignUp;//我要报名
		public TextView txtUnRemind;//取消提醒
		public TextView txtRemind;//提醒
		
	}

	public void setData(ArrayList<ActivityListBean.ActivityBean> activityList) {
		// Keeps the caller's list by reference and redraws; later changes to that list need
		// another notifyDataSetChanged.
		this.activityList = activityList;
		notifyDataSetChanged();
	}

}
