/*
 * Exercises the Mine tab and the screens behind it against the server. login and api set up each
 * case over HTTP with the stored token, then a screen is launched and polled until its views
 * match. Helpers synthesise finger drags for pull-up paging and swipe menus, and send push
 * payloads as the push service's broadcast. Notification intents are replayed into a running or
 * freshly built tab activity. List rows are looked up by adapter position minus the first visible
 * position, so the list must settle before a row is read.
 */
package com.quavira.qinzi;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.igexin.sdk.PushManager;
import com.quavira.qinzi.activity.ActivityDetailsActivity;
import com.quavira.qinzi.activity.CollectActivity;
import com.quavira.qinzi.activity.LoginRegisterActivity;
import com.quavira.qinzi.activity.MainTabsActivity;
import com.quavira.qinzi.activity.MessageListActivity;
import com.quavira.qinzi.activity.MyCommentActivity;
import com.quavira.qinzi.activity.SignUpDetailsActivity;
import com.quavira.qinzi.activity.UserMessageDetailsActivity;
import com.quavira.qinzi.activity.WebviewActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tincent.android.util.TXShareFileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab, favourites, my comments, messages, push notifications and WeChat registration. */
public class MineJobsTest extends AppTestCase {

	@Test
	public void mineTabOffersLoginThenShowsTheUserAndTheBadge() throws Exception {
		MainTabsActivity tabs = launch(MainTabsActivity.class);
		// Logged out, the login button shows and the baby name is invisible; every entry in the
		// loop below must then open the login screen instead of its own page.
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.btnLogin).getVisibility());
		assertEquals(View.INVISIBLE, tabs.findViewById(R.id.txtBabyName).getVisibility());
		for (int id : new int[] { R.id.rlTop, R.id.btnLogin, R.id.txtMySignIn, R.id.txtObligation, R.id.txtIntegralShop,
				R.id.txtFavList, R.id.txtCommentList, R.id.txtMsgList }) {
			click(tabs, id);
			assertEquals(LoginRegisterActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
		}

		login("13800000001", "secret1");
		// A birthday two years and three months back, with sex 1, is expected to show as 2岁3个月 and
		// 女宝.
		api(Constant.URL_USER_EDIT, "nickname", "小米", "sex", "1", "birthday", LocalDate.now().minusYears(2).minusMonths(3).toString());
		// Before the profile has come, the head opens nothing.
		CountDownLatch hold = holdRequests();
		final MainTabsActivity mine = launch(MainTabsActivity.class);
		click(mine, R.id.imageHead);
		assertNull(shadowOf(mine).getNextStartedActivity());
		hold.countDown();
		final TextView name = (TextView) mine.findViewById(R.id.txtBabyName);
		final TextView count = (TextView) mine.findViewById(R.id.txtNewMessageCount);
		// Waits until both the nickname and the unread count have been filled in from the server's
		// answers.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return name.getText().toString().equals("小米") && count.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("女宝", text(mine, R.id.txtBabySex));
		assertEquals("2岁3个月", text(mine, R.id.txtBabyBrithday));
		assertEquals(View.GONE, mine.findViewById(R.id.btnLogin).getVisibility());
		// Two unread messages give a count of 2 and also show the red dot on the Mine tab's
		// indicator.
		assertEquals("2", count.getText().toString());
		assertEquals(View.VISIBLE, badge(mine).getVisibility());
		// ids and screens are parallel arrays: the view at index i must start the activity named
		// by screens[i], compared as a short class name under .activity.
		int[] ids = { R.id.txtMySignIn, R.id.txtObligation, R.id.txtIntegralShop, R.id.txtFavList, R.id.txtCommentList,
				R.id.txtMsgList, R.id.imgBtnSign, R.id.imgBtnIntegral, R.id.imageHead };
		String[] screens = { "MySignUp", "NoPayment", "IntegralShop", "Collect", "MyComment", "MessageList", "Sign",
				"IntegralDetails", "PersonInfo" };
		Intent started = null;
		for (int i = 0; i < ids.length; i++) {
			click(mine, ids[i]);
			started = shadowOf(mine).getNextStartedActivity();
			assertEquals(".activity." + screens[i] + "Activity", started.getComponent().getShortClassName());
		}
		// started holds the last intent of the loop, from the head, and it must carry the
		// nickname.
		assertEquals("小米", started.getStringExtra("userName"));
	}

	@Test
	public void favouritesPageSwipeToRemoveAndTapToOpen() throws Exception {
		login("13800000002", "secret2");
		// Six favourites: the first page shows five rows, and the sixth appears only after pulling
		// up.
		for (int actid = 1; actid <= 6; actid++) {
			api(Constant.URL_COLLECT_ACTIVITY, "actid", String.valueOf(actid));
		}
		CollectActivity collect = launch(CollectActivity.class);
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) collect.findViewById(R.id.pullToRefreshListView);
		ListView list = (ListView) pull.getRefreshableView();
		waitForRows(list, 5);
		pullUp(pull);
		waitForRows(list, 6);
		// newest first: the last collected, activity 6, heads the list
		list.setSelection(0);
		idle();
		// Position 1 is the first data row, since the row count above leaves out header views;
		// newest first, that is activity 6.
		View row = row(list, 1);
		// Dragging left by half the row's width slides it open, which shows as a positive scrollX
		// and exposes the cancel-favourite button.
		swipeLeft(list, row);
		assertTrue(row.getScrollX() > 0);
		ArrayList<View> menu = new ArrayList<View>();
		row.findViewsWithText(menu, "取消收藏", View.FIND_VIEWS_WITH_TEXT);
		// performClick returns true only if a click listener was set and ran.
		assertTrue(menu.get(0).performClick());
		waitForToast("取消收藏成功");
		waitForRows(list, 5);
		// A check on the server side that activity 6 has left the first page of favourites.
		assertFalse(api(Constant.URL_USER_COLLECTS, "lastid", "0", "pageflag", "0").toString().contains("\"actid\":\"6\""));
		// With activity 6 removed, position 1 now holds activity 5, so its details must open with
		// actid "5".
		assertTrue(list.performItemClick(row(list, 1), 1, 0));
		Intent open = shadowOf(collect).getNextStartedActivity();
		assertEquals(ActivityDetailsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("5", open.getStringExtra("actid"));
	}

	@Test
	public void myCommentsPage() throws Exception {
		login("13800000003", "secret3");
		// Six comments on one activity: five on the first page, one more after a pull.
		for (int i = 1; i <= 6; i++) {
			api(Constant.URL_COMMENT, "actid", "1", "content", "评论" + i);
		}
		MyCommentActivity comments = launch(MyCommentActivity.class);
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) comments.findViewById(R.id.listMyComment);
		ListView list = (ListView) pull.getRefreshableView();
		waitForRows(list, 5);
		// Newest first, so the last comment posted, 评论6, heads the list.
		assertEquals("评论6", ((TextView) row(list, 1).findViewById(R.id.txtContent)).getText().toString());
		pullUp(pull);
		waitForRows(list, 6);
		// A third pull finds nothing; the short idle lets the pull settle before the no-more-data
		// toast is awaited.
		pullUp(pull);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		waitForToast("没有更多数据了");
	}

	@Test
	public void messagesOpenTheirDetailsAndReadingDropsTheBadge() throws Exception {
		login("13800000004", "secret4");
		// The controller is kept so the tabs can be paused and resumed at the end, after which the
		// badge must be gone.
		ActivityController<MainTabsActivity> controller = tabs();
		final MainTabsActivity tabs = controller.get();
		final TextView count = (TextView) tabs.findViewById(R.id.txtNewMessageCount);
		waitForText(count, "2");
		click(tabs, R.id.txtMsgList);
		// The list is launched with the very intent the Mine tab started, so it receives the same
		// extras.
		MessageListActivity messages = launch(MessageListActivity.class, shadowOf(tabs).getNextStartedActivity());
		ListView list = (ListView) ((PullToRefreshBase<?>) messages.findViewById(R.id.listMessage)).getRefreshableView();
		waitForRows(list, 2);
		// newest first: the user message, then the system message
		assertEquals("客服回复", ((TextView) row(list, 1).findViewById(R.id.txtMessageTitle)).getText().toString());
		// the unread row lays its text out beside the icon, as a read row does
		assertTrue(row(list, 1).findViewById(R.id.txtMessageTitle).getWidth() > row(list, 1).getWidth() / 2);
		// The mark is visible while the message is unread.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.imgIsRead).getVisibility());
		list.performItemClick(row(list, 1), 1, 0);
		Intent detail = shadowOf(messages).getNextStartedActivity();
		// Opening the reply is expected to mark it read: the tab's count drops from 2 to 1.
		UserMessageDetailsActivity reply = launch(UserMessageDetailsActivity.class, detail);
		waitForText((TextView) reply.findViewById(R.id.txtSysContent), "不需要，农场提供篮子和手套。");
		assertEquals("请问采摘活动需要自带工具吗？", text(reply, R.id.txtContent));
		waitForText(count, "1");
		// Returning from the detail, even with a cancelled result, must make the list hide the
		// unread mark.
		shadowOf(messages).receiveResult(detail, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.imgIsRead).getVisibility());

		// Position 2 is the system message; it opens a web page whose address ends in its msid.
		list.performItemClick(row(list, 2), 2, 0);
		Intent page = shadowOf(messages).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
		WebviewActivity web = launch(WebviewActivity.class, page);
		assertTrue(page.getStringExtra("webUrl").endsWith("/page/msg?msid=" + page.getStringExtra("msid")));
		assertEquals(page.getStringExtra("webUrl"), shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// the page the web view shows, then back on the Mine tab
		new URL(page.getStringExtra("webUrl")).openStream().close();
		// Pause then resume, after which both the badge and the count must become gone.
		controller.pause().resume();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return badge(tabs).getVisibility() == View.GONE && count.getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void pushClientIdIsStoredAndUploaded() throws Exception {
		final String token = login("13800000005", "secret5");
		launch(MainTabsActivity.class);
		// Starting the push SDK must end with a client id stored locally and the same id recorded
		// by the server for this token.
		PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !server.pushId(token).isEmpty();
			}
		});
		assertEquals(TXShareFileUtil.getInstance().getString("push_id", null), server.pushId(token));
	}

	@Test
	public void pushNotificationsOpenTheMessageOrTheSignUp() throws Exception {
		login("13800000006", "secret6");
		// The first entry is the user message and the second the system message, as the message
		// list orders them.
		JsonArray msgs = api(Constant.URL_MSG_LIST, "lastid", "0", "pageflag", "0").getAsJsonArray("data");
		String userMsid = msgs.get(0).getAsJsonObject().get("msid").getAsString();
		String systemMsid = msgs.get(1).getAsJsonObject().get("msid").getAsString();
		// Enrolling in activity 6 creates the enrolment whose enid the sign-up push carries.
		api(Constant.URL_ACTIVITY_ENROLMENT, "actid", "6", "num", "1");
		String enid = api(Constant.URL_MY_ENROLMENT_LIST, "lastid", "0", "pageflag", "0").getAsJsonArray("data").get(0)
				.getAsJsonObject().get("enid").getAsString();
		ActivityController<MainTabsActivity> tabs = tabs();
		// type 1 names a user message by msid, type 2 a sign-up by enid, and type 0 a system
		// message by msid.
		push("{\"title\":\"客服回复\",\"message\":\"您的留言有新回复\",\"custom_content\":{\"type\":1,\"msid\":" + userMsid + "}}");
		push("{\"title\":\"活动提醒\",\"message\":\"活动即将开始\",\"custom_content\":{\"type\":2,\"enid\":\"" + enid + "\"}}");
		push("{\"title\":\"系统消息\",\"message\":\"欢迎\",\"custom_content\":{\"type\":0,\"msid\":" + systemMsid + "}}");
		ShadowNotificationManager notifications = notifications();
		// One notification for each of the three pushes.
		assertEquals(3, notifications.size());

		// Message notifications are found by their msid as the notification id, while the sign-up
		// one is found under id 0.
		UserMessageDetailsActivity reply = open(tabs, notifications.getNotification(Integer.parseInt(userMsid)),
				UserMessageDetailsActivity.class);
		waitForText((TextView) reply.findViewById(R.id.txtSysContent), "不需要，农场提供篮子和手套。");
		SignUpDetailsActivity details = open(tabs, notifications.getNotification(0), SignUpDetailsActivity.class);
		waitForText((TextView) details.findViewById(R.id.txtContent), "亲子绘画日");
		WebviewActivity web = open(tabs, notifications.getNotification(Integer.parseInt(systemMsid)), WebviewActivity.class);
		waitForText((TextView) web.findViewById(R.id.txtTitle), "欢迎加入亲子活动平台");
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/page/msg?msid=" + systemMsid));
	}

	@Test
	public void notificationTappedWithTheTabsClosedOpensItsMessage() throws Exception {
		login("13800000008", "secret8");
		String msid = api(Constant.URL_MSG_LIST, "lastid", "0", "pageflag", "0").getAsJsonArray("data").get(0)
				.getAsJsonObject().get("msid").getAsString();
		push("{\"title\":\"客服回复\",\"message\":\"您的留言有新回复\",\"custom_content\":{\"type\":1,\"msid\":" + msid + "}}");
		// The saved intent is copied so that the tabs can be built from it as if started fresh by
		// the tap.
		Intent tap = shadowOf(notifications().getNotification(Integer.parseInt(msid)).contentIntent).getSavedIntent();
		// setup takes the new tabs through resume, and while doing so they must start the message
		// detail with the same msid.
		MainTabsActivity tabs = Robolectric.buildActivity(MainTabsActivity.class, new Intent(tap)).setup().get();
		Intent started = shadowOf(tabs).getNextStartedActivity();
		assertEquals(UserMessageDetailsActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(msid, started.getStringExtra("msid"));
	}

	@Test
	public void pushShowsNothingLoggedOutOrForAnUnreadablePayload() throws Exception {
		String payload = "{\"title\":\"系统消息\",\"message\":\"欢迎\",\"custom_content\":{\"type\":0,\"msid\":1}}";
		// Logged out: the push shows no notification.
		push(payload);
		assertEquals(0, notifications().size());
		login("13800000007", "secret7");
		// A payload that is not JSON, and an empty one, must also show nothing.
		push("not json");
		push("");
		assertEquals(0, notifications().size());
		push(payload);
		assertEquals(1, notifications().size());
		// logged out before the tap: the tabs open nothing
		ActivityController<MainTabsActivity> tabs = tabs();
		// The token is cleared after the notification was posted but before it is tapped.
		TXShareFileUtil.getInstance().putString("user_token", "");
		// Id 1 is the msid carried in the payload.
		tabs.newIntent(new Intent(shadowOf(notifications().getNotification(1).contentIntent).getSavedIntent()));
		assertNull(shadowOf(tabs.get()).getNextStartedActivity());
	}

	@Test
	public void weChatRefreshRegistersTheApp() {
		Application app = RuntimeEnvironment.getApplication();
		// Registering with null first, so the id checked below has to come from the app's handling
		// of the refresh broadcast.
		WXAPIFactory.createWXAPI(app, null).registerApp(null);
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		idle();
		assertEquals("WX_APP_ID_PLACEHOLDER", WXAPIFactory.getRegisteredAppId());
	}

	/**
	 * The explicit intent names the tabs, and setup takes them through create, start and resume.
	 * The controller itself is returned so tests can deliver new intents or pause and resume.
	 */
	private static ActivityController<MainTabsActivity> tabs() {
		return Robolectric.buildActivity(MainTabsActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainTabsActivity.class))
				.setup();
	}

	/** The broadcast the push service sends for a message. */
	private static void push(String payload) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits the broadcast to this app's own receivers.
		Intent intent = new Intent("com.igexin.sdk.action.qinzi").setPackage(app.getPackageName());
		intent.putExtra("action", 10001);
		// The payload travels as UTF-8 bytes, next to the action code and the task and message
		// ids.
		intent.putExtra("payload", payload.getBytes("UTF-8"));
		intent.putExtra("taskid", "task1");
		intent.putExtra("messageid", "message1");
		app.sendBroadcast(intent);
		// Idling lets the receiver run and post any notification before the caller counts them.
		idle();
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Taps the notification: its intent reaches the running tabs, which start the screen it names. */
	private static <T extends Activity> T open(ActivityController<MainTabsActivity> tabs, Notification notification, Class<T> type) {
		// A copy of the saved intent is delivered to the running tabs as a new intent; the
		// activity they then start is checked and launched.
		tabs.newIntent(new Intent(shadowOf(notification.contentIntent).getSavedIntent()));
		Intent started = shadowOf(tabs.get()).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return launch(type, started);
	}

	private static void waitForText(final TextView view, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getText().toString().equals(text);
			}
		});
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The red dot on the Mine tab. */
	private static View badge(MainTabsActivity tabs) {
		TabHost host = (TabHost) tabs.findViewById(android.R.id.tabhost);
		// The dot lives in the indicator view of the tab spec tagged 我的.
		return shadowOf(shadowOf(host).getSpecByTag("我的")).getIndicatorAsView().findViewById(R.id.rlNewMsg);
	}

	/** The row view shown at this list position. */
	private static View row(ListView list, int position) {
		// getChildAt indexes only the visible children, hence the offset; it returns null when the
		// position is scrolled off screen.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void idle() {
		// 50 ms of fake time, enough for posted work and short timers to run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static void waitForRows(final ListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Header views are left out of the count: an adapter count of 6 with one header
				// means 5 rows.
				return list.getAdapter().getCount() - list.getHeaderViewsCount() == rows;
			}
		});
		// The extra idle lets the list lay out the new rows before they are looked up.
		idle();
	}

	/** A finger drag on the view from its centre, by dx and dy, then lifted. */
	private static void drag(View view, View at, float dx, float dy) {
		int[] loc = new int[2];
		at.getLocationInWindow(loc);
		int[] base = new int[2];
		view.getLocationInWindow(base);
		// The centre of at, moved into view's coordinates by subtracting the window positions of
		// the two views.
		float x = loc[0] - base[0] + at.getWidth() / 2f, y = loc[1] - base[1] + at.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four even steps 10 ms apart, then an up at the full offset after 50 ms; for a dx of -180
		// the moves land at -45, -90, -135 and -180.
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		idle();
	}

	/** Scrolls to the end of the list and pulls up past it. */
	private static void pullUp(PullToRefreshBase<?> pull) {
		ListView list = (ListView) pull.getRefreshableView();
		// Selecting the last item scrolls to the end, so the pull starts at the bottom of the
		// list.
		list.setSelection(list.getAdapter().getCount() - 1);
		idle();
		// An upward drag of half the list's height, starting from the list's centre.
		drag(pull, list, 0, -list.getHeight() / 2f);
	}

	private static void swipeLeft(ListView list, View row) {
		drag(list, row, -row.getWidth() / 2f, 0);
	}

	/** Calls the server as the app does, with the stored token, and returns its answer. */
	private static JsonObject api(String url, String... params) throws Exception {
		// params must come as name-value pairs; an odd count throws on params[i + 1]. Only the
		// values are URL-encoded.
		StringBuilder body = new StringBuilder("token=" + TXShareFileUtil.getInstance().getString("user_token", ""));
		for (int i = 0; i < params.length; i += 2) {
			body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// With output enabled, HttpURLConnection sends the body as a POST.
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		JsonObject answer = new JsonParser().parse(new InputStreamReader(connection.getInputStream(), "UTF-8")).getAsJsonObject();
		// Every call must answer with code 1; on failure the whole answer becomes the assertion
		// message.
		assertEquals(answer.toString(), 1, answer.get("code").getAsInt());
		return answer;
	}
}
