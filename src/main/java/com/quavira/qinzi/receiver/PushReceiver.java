/*
 * Receives broadcasts from the igexin push SDK and chooses what to do from the integer "action"
 * extra. For a payload message it sends feedback to the SDK, parses the payload as JSON into
 * PushMessageBean, and builds a notification with a custom layout. The notification opens
 * MainTabsActivity with extras chosen by the message type, and it is posted only if a user token
 * is stored. When a client id arrives, the id is saved under "push_id" and an EventBus event is
 * posted so other code can send it on. Action 10006 is only logged.
 */
package com.quavira.qinzi.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.quavira.qinzi.Constant;
import com.quavira.qinzi.R;
import com.quavira.qinzi.activity.MainTabsActivity;
import com.quavira.qinzi.bean.PushMessageBean;
import com.tincent.android.util.TXDebug;
import com.tincent.android.util.TXShareFileUtil;

import de.greenrobot.event.EventBus;

/**
 * 个推广播接收器
 */
public class PushReceiver extends BroadcastReceiver {

	private PushMessageBean messageBean;
	private NotificationManager mNotificationManager;
	private Notification mNotification;

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		// Bundle.getInt returns 0 when "action" is missing, which falls through to the default
		// case and does nothing.
		switch (bundle.getInt("action")) {
		// 收到GT消息，包括透传消息(payload)以及通知栏消息
		case 10001:
			// 获取透传消息(payload)
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// Feedback is sent before the payload is checked, so it goes out even when the payload
			// is null or cannot be parsed.
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			TXDebug.o(new Exception(), "taskid = " + taskid + ", messageid = "
					+ messageid + ", result = " + result);
			if (payload != null) {
				// Decoded with the platform default charset.
				String data = new String(payload);
				TXDebug.o(new Exception(), "data : " + data);
				try {
					messageBean = new Gson().fromJson(data,
							PushMessageBean.class);

				} catch (Exception e) {
					// Gson can also return null, for example for an empty payload, so the null
					// check below covers both cases.
					messageBean = null;
					e.printStackTrace();
				}
				// 消息无法解析时不显示通知
				if (messageBean == null) {
					break;
				}
				TXDebug.o(new Exception(), "message" + messageBean.message);
				// 实例化通知管理
				mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				// The notification is auto-cancelled when tapped, plays the default notification
				// sound and uses the launcher icon.
				mNotification = new Notification.Builder(context)
						.setTicker("新消息...")
						.setWhen(System.currentTimeMillis())
						.setAutoCancel(true)
						.setSound(
								RingtoneManager
										.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
						.setSmallIcon(R.drawable.ic_launcher).build();
				// The custom layout replaces the standard content; its title and text views are
				// filled in after the tap action is chosen.
				mNotification.contentView = new RemoteViews(
						context.getPackageName(), R.layout.notification_getui);

				// A message without custom_content is parsed but never shown.
				if (messageBean.custom_content != null) {

					// Each type uses its own request code (0, 1 or 2). With FLAG_UPDATE_CURRENT, a
					// newer message of the same type updates the extras of the earlier
					// PendingIntent of that type, which any of its notifications still in the tray
					// then use.
					switch (messageBean.custom_content.type) {
					case 0: {// 系统消息
						Intent systemIntent = new Intent();
						systemIntent.putExtra("action",
								Constant.ACTION_SYSTEM_MESSAGE);
						// msid is sent as a string; activity pushes send enid as it is in the
						// bean.
						systemIntent.putExtra("msid",
								messageBean.custom_content.msid + "");
						systemIntent.setClass(context, MainTabsActivity.class);
						PendingIntent pendingIntent = PendingIntent
								.getActivity(context, 0, systemIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						mNotification.contentIntent = pendingIntent;
						break;
					}
					case 1: {// 普通的私信
						Intent userIntent = new Intent();
						userIntent.putExtra("action",
								Constant.ACTION_USER_MESSAGE);
						userIntent.putExtra("msid",
								messageBean.custom_content.msid + "");
						userIntent.setClass(context, MainTabsActivity.class);
						PendingIntent pendingIntent = PendingIntent
								.getActivity(context, 1, userIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						mNotification.contentIntent = pendingIntent;
						break;
					}
					case 2: {// 活动推送
						Intent activityIntent = new Intent();
						activityIntent.putExtra("action",
								Constant.ACTION_ACTIVITY);
						activityIntent.putExtra("enid",
								messageBean.custom_content.enid);
						activityIntent.setClass(context, MainTabsActivity.class);
						PendingIntent pendingIntent = PendingIntent
								.getActivity(context, 2, activityIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						mNotification.contentIntent = pendingIntent;
						break;
					}
					// Other types leave contentIntent unset, but the notification is still posted
					// below.
					default:
						break;
					}
					if (messageBean != null) {
						mNotification.contentView.setTextViewText(R.id.tv_title,
								messageBean.title);
						mNotification.contentView.setTextViewText(
								R.id.tv_content, messageBean.message);
					}
					// 如果有user_token,才会显示推送消息
					if (!TextUtils.isEmpty(TXShareFileUtil.getInstance()
							.getString("user_token", ""))) {
						// msid is the notification id, so a message with the same msid replaces
						// the one already shown, and different msids appear side by side.
						mNotificationManager.notify(
								messageBean.custom_content.msid,
								mNotification);
					}
				}
			}

			break;
		// 接收到pushid,发消息之前需要先接收到pushid
		case 10002:
			String cid = bundle.getString("clientid");
			// The id is saved even when it is empty, but the event below fires only for a
			// non-empty id.
			TXShareFileUtil.getInstance().putString("push_id", cid);
			TXDebug.o("", "拿到pushid之后就去发送推送配置信息");
			if (cid.length() != 0) {
				// The plain string "set_push_id" is the event, so subscribers receive it as a
				// String.
				EventBus.getDefault().post("set_push_id");
			}
			break;
		// This action's fields are only logged; the timestamp is read but not used.
		case 10006:
			String appid = bundle.getString("appid");
			String taskId = bundle.getString("taskid");
			String actionid = bundle.getString("actionid");
			String reslut = bundle.getString("result");
			bundle.getLong("timestamp");
			TXDebug.o(new Exception(), "appid = " + appid + ", taskid = "
					+ taskId + ", actionid = " + actionid + ", result = "
					+ reslut);
			break;
		default:
			break;
		}
	}
}
