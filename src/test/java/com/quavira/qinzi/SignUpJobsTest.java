/*
 * Exercises sign-up and payment end to end on Robolectric. It covers activity details with the
 * sign-up dialog, Alipay and WeChat payment through hooks the tests set on PayTask and
 * WXAPIFactory, the my-sign-ups and unpaid-order lists, order details and business verification.
 * Each test logs in its own phone number, seeds server state with post, drives the screens, and
 * checks views as well as the server's enrolment lists read back through mine and enid. The
 * payment hooks are shared static state, so the @After method resets them after every test.
 * Helpers wrap dialog lookup, list rows behind the pull header, reflective field reads and the
 * form POST.
 */
package com.quavira.qinzi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavira.qinzi.activity.ActivityDetailsActivity;
import com.quavira.qinzi.activity.BusinessLocationActivity;
import com.quavira.qinzi.activity.MainTabsActivity;
import com.quavira.qinzi.activity.MySignUpActivity;
import com.quavira.qinzi.activity.NoPaymentActivity;
import com.quavira.qinzi.activity.SignUpDetailsActivity;
import com.quavira.qinzi.customer.BusinessVerifyDialog;
import com.quavira.qinzi.customer.SignUpDialog;
import com.quavira.qinzi.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.view.TXProgressDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up and payment: sign up, pay, my sign-ups, unpaid orders, sign-up details, verification. */
public class SignUpJobsTest extends AppTestCase {

	/**
	 * The Alipay result string that, once set through PayTask.setTestResult, the app answers with
	 * 支付成功. With no result set, the tests expect 支付失败.
	 */
	private static final String PAID = "resultStatus={9000};memo={};result={}";

	/**
	 * Resets both payment hooks after every test (no Alipay result, WeChat code -2), so a paid
	 * answer set in one test cannot carry over into the next.
	 */
	@After
	public void unpaidAgain() {
		PayTask.setTestResult(null);
		WXAPIFactory.setTestPayErrCode(-2);
	}

	/**
	 * Activity 1 signs up on a single tap, with no dialog. Activity 6 allows several places and
	 * opens the dialog without the payment choice. Both then appear among the enrolments with
	 * paystatus "1", newest first, the activity 6 entry with num 2.
	 */
	@Test
	public void freeActivitySignsUpAtOnce() throws Exception {
		login("13800000001", "secret1");
		ActivityDetailsActivity details = details("1", "剩余20个名额");
		click(details, R.id.btnSignUp);
		waitForToast("报名成功");
		waitFor(() -> text(details, R.id.btnSignUp).equals("已报名"));

		// Several places allowed: the dialog asks only for the number, then enrols them.
		ActivityDetailsActivity unlimited = details("6", "名额不限");
		click(unlimited, R.id.btnSignUp);
		SignUpDialog dialog = dialog(SignUpDialog.class);
		assertEquals(View.GONE, dialog.findViewById(R.id.llPayWay).getVisibility());
		// One tap on the plus button raises the number from 1 to 2.
		dialog.btnAddSignNum.performClick();
		click(dialog, R.id.btnPay);
		waitFor(() -> mine("1").getAsJsonArray("data").size() == 2);
		assertEquals("2", mine("1").getAsJsonArray("data").get(0).getAsJsonObject().get("num").getAsString());
	}

	/**
	 * Activity 2 costs 80.0 per place, so two places total 160.0.
	 */
	@Test
	public void paidActivityPaysThroughAlipayUnpaidThenPaid() throws Exception {
		login("13800000002", "secret2");
		ActivityDetailsActivity details = details("2", "剩余10个名额");
		click(details, R.id.btnSignUp);
		SignUpDialog dialog = dialog(SignUpDialog.class);
		assertEquals("80.0元", text(dialog, R.id.txtSignPrice));
		dialog.btnAddSignNum.performClick();
		assertEquals("160.0元", text(dialog, R.id.txtTotalPrice));
		click(dialog, R.id.radioBtnAliPay);
		click(dialog, R.id.btnPay);
		// With no Alipay result set, the first payment fails. The dialog stays open with the
		// number locked, because the order already exists.
		waitForToast("支付失败");
		assertTrue(dialog.isShowing());
		assertFalse(dialog.btnAddSignNum.isEnabled());

		// Paying again pays the same order; the test's own call makes Alipay answer paid.
		PayTask.setTestResult(PAID);
		click(dialog, R.id.btnPay);
		waitForToast("支付成功");
		assertFalse(dialog.isShowing());
		// The list for paystatus "0" then holds the one order, paid at 160.0 through alipay.
		JsonObject order = mine("0").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals(1, mine("0").getAsJsonArray("data").size());
		assertEquals(160.0, order.get("totalprice").getAsDouble(), 0);
		assertEquals("alipay", order.get("payfrom").getAsString());

		// Once paid, signing up again makes a new order.
		click(details, R.id.btnSignUp);
		// After the paid order, the next sign-up creates a second order in the same list.
		click(dialog, R.id.btnPay);
		waitFor(() -> mine("0").getAsJsonArray("data").size() == 2);
	}

	@Test
	public void multiSpecOrderPaysThroughWeChat() throws Exception {
		login("13800000003", "secret3");
		ActivityDetailsActivity details = details("3", "剩余30个名额");
		click(details, R.id.btnSignUp);
		SignUpDialog dialog = dialog(SignUpDialog.class);
		pick(dialog, 1, 1);
		assertEquals("100.0元", text(dialog, R.id.txtTotalPrice));
		click(dialog, R.id.radioBtnWxPay);
		click(dialog, R.id.btnPay);
		payThroughWeChat(details);
		waitForToast("支付取消");
		// Paying the order again: the stand-in's unpaid answer ends the loading, the dialog stays.
		click(dialog, R.id.btnPay);
		// A TXProgressDialog shows while the pay request runs. The WeChat answer removes it and
		// leaves the sign-up dialog open.
		assertNotNull(dialog(TXProgressDialog.class));
		payThroughWeChat(details);
		assertNull(dialog(TXProgressDialog.class));
		assertTrue(dialog.isShowing());

		// With code 0, the third attempt succeeds, and the order keeps the picked spec id and
		// session text.
		WXAPIFactory.setTestPayErrCode(0);
		click(dialog, R.id.btnPay);
		payThroughWeChat(details);
		waitForToast("支付成功");
		assertFalse(dialog.isShowing());
		JsonObject order = mine("0").getAsJsonArray("data").get(0).getAsJsonObject();
		assertEquals("32", order.getAsJsonArray("spelist").get(0).getAsJsonObject().get("speid").getAsString());
		assertEquals("周日 14:00-17:00", order.getAsJsonArray("period").get(0).getAsString());
	}

	/**
	 * Spec row 2 without a session, at two places, totals 300.0, i.e. 150.0 each. Closing and
	 * reopening the dialog must keep that total.
	 */
	@Test
	public void reopenedDialogTotalsTheTickedTicket() throws Exception {
		login("13800000009", "secret9");
		ActivityDetailsActivity details = details("3", "剩余30个名额");
		click(details, R.id.btnSignUp);
		SignUpDialog dialog = dialog(SignUpDialog.class);
		pick(dialog, 2, -1);
		dialog.btnAddSignNum.performClick();
		assertEquals("300.0元", text(dialog, R.id.txtTotalPrice));
		click(dialog, R.id.imgBtnClose);
		click(details, R.id.btnSignUp);
		assertEquals("300.0元", text(dialog(SignUpDialog.class), R.id.txtTotalPrice));
	}

	/**
	 * The dialog checks in this order: payment way, then ticket, then session. It stops at the
	 * first missing one with its toast, and none of the attempts creates an order.
	 */
	@Test
	public void dialogRefusesToPayWithoutWayTicketOrSession() throws Exception {
		login("13800000004", "secret4");
		ActivityDetailsActivity details = details("3", "剩余30个名额");
		click(details, R.id.btnSignUp);
		SignUpDialog dialog = dialog(SignUpDialog.class);
		click(dialog, R.id.btnPay);
		waitForToast("请选择支付方式");
		click(dialog, R.id.radioBtnAliPay);
		click(dialog, R.id.btnPay);
		waitForToast("请选择套票");
		pick(dialog, 0, -1);
		click(dialog, R.id.btnPay);
		waitForToast("请选择场次时间");
		assertEquals(0, mine("0").getAsJsonArray("data").size());
	}

	@Test
	public void mySignUpsAndUnpaidOrdersFromTheMineTab() throws Exception {
		String token = login("13800000005", "secret5");
		// The stored coordinates are the point the list's distances are measured from.
		TXShareFileUtil.getInstance().putString("LATITUDE", "34.1650");
		TXShareFileUtil.getInstance().putString("LONGITUDE", "108.8850");
		// Six enrolments in activity 6, then one paid enrolment verified, then one unpaid WeChat
		// order of two places in activity 2 (2 × 80.0 = 160.0).
		for (int i = 0; i < 6; i++) {
			post(Constant.URL_ACTIVITY_ENROLMENT, token, "actid", "6", "num", "1");
		}
		post(Constant.URL_BUSINESS_VERIFY, token, "enid", enid(token, "1", 0), "code", "8802");
		post(Constant.URL_CREATE_ORDER, token, "actid", "2", "num", "2", "payfrom", "weixin");

		MainTabsActivity tabs = launch(MainTabsActivity.class);
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		click(tabs, R.id.txtMySignIn);
		MySignUpActivity signUps = launch(MySignUpActivity.class, waitForStarted(tabs));
		ListView list = list(signUps);
		// The first page shows five enrolments after the header, and pulling up loads the sixth: 1
		// + 6 rows.
		waitFor(() -> list.getAdapter().getCount() == 1 + 5);
		pullUp(signUps);
		waitFor(() -> list.getAdapter().getCount() == 1 + 6);
		// Newest first; the business is 7.6 km from the stored location; the verified one is used.
		assertEquals("亲子绘画日", rowText(list, 0, R.id.txtActivityTitle));
		// The distance is shown in whole kilometres: 7.6 km appears as "7千米". Row 5 is the oldest
		// enrolment, still only signed up.
		assertEquals("7千米", rowText(list, 0, R.id.txtDistance));
		assertEquals("已使用", rowText(list, 0, R.id.txtActivityCostOrFree));
		assertEquals("已报名", rowText(list, 5, R.id.txtActivityCostOrFree));
		// A third pull finds nothing more, and idling for 200 ms lets the no_more toast appear.
		pullUp(signUps);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitForToast(signUps.getString(R.string.no_more));

		// The unpaid list holds the one order. Its row shows the price and the sign-up button, and
		// opening it passes paystatus "0" and a non-empty orderid.
		click(tabs, R.id.txtObligation);
		NoPaymentActivity unpaid = launch(NoPaymentActivity.class, waitForStarted(tabs));
		ListView orders = list(unpaid);
		waitFor(() -> orders.getAdapter().getCount() == 1 + 1);
		assertEquals("亲子科学实验课", rowText(orders, 0, R.id.txtActivityTitle));
		assertEquals("￥160.0", rowText(orders, 0, R.id.txtActivityCostOrFree));
		assertEquals(View.VISIBLE, row(orders, 0).findViewById(R.id.txtSignUp).getVisibility());
		// Position 1 is the first order, after the pull header at position 0.
		orders.performItemClick(null, 1, 0);
		Intent open = shadowOf(unpaid).getNextStartedActivity();
		assertEquals("0", open.getStringExtra("paystatus"));
		assertFalse(open.getStringExtra("orderid").isEmpty());
	}

	/**
	 * Opens the unpaid two-place Alipay order. The details show the pay way, the 160.0 total and
	 * 点击支付 on btnVerify, which opens the dialog locked to the order.
	 */
	@Test
	public void unpaidOrderIsPaidAgainFromItsDetails() throws Exception {
		String token = login("13800000006", "secret6");
		post(Constant.URL_CREATE_ORDER, token, "actid", "2", "num", "2", "payfrom", "alipay");
		NoPaymentActivity unpaid = launch(NoPaymentActivity.class);
		SignUpDetailsActivity details = openOnlyOrder(unpaid);
		assertEquals("支付方式：支付宝支付", text(details, R.id.txtPayStatus));
		assertEquals("合计总价：160.0元", text(details, R.id.txtTotal));
		assertEquals("点击支付", text(details, R.id.btnVerify));

		// The locked dialog shows the order: two places at the unit price.
		click(details, R.id.btnVerify);
		SignUpDialog dialog = dialog(SignUpDialog.class);
		assertEquals("2", text(dialog, R.id.txtSignNum));
		assertEquals("80.0元", text(dialog, R.id.txtSignPrice));
		assertEquals("160.0元", text(dialog, R.id.txtTotalPrice));
		click(dialog, R.id.radioBtnAliPay);
		click(dialog, R.id.btnPay);
		waitForToast("支付失败");
		// A failed payment leaves the details open, while a successful one finishes them.
		assertFalse(details.isFinishing());

		PayTask.setTestResult(PAID);
		click(dialog, R.id.btnPay);
		waitForToast("支付成功");
		assertTrue(details.isFinishing());
		// Robolectric does not deliver the finished activity's result on its own, so it is handed
		// to the list. The list must then mark the row 已报名 and hide its sign-up button.
		shadowOf(unpaid).receiveResult(details.getIntent(), Activity.RESULT_OK, shadowOf(details).getResultIntent());
		assertEquals("已报名", rowText(list(unpaid), 0, R.id.txtActivityCostOrFree));
		assertEquals(View.GONE, row(list(unpaid), 0).findViewById(R.id.txtSignUp).getVisibility());
	}

	/**
	 * The same path through WeChat with code 0. After success the details stay open with rlVerify
	 * hidden until back is pressed, and their result then updates the unpaid list.
	 */
	@Test
	public void unpaidOrderPaidThroughWeChatComesBackPaid() throws Exception {
		String token = login("13800000010", "secret10");
		post(Constant.URL_CREATE_ORDER, token, "actid", "2", "num", "1", "payfrom", "weixin");
		NoPaymentActivity unpaid = launch(NoPaymentActivity.class);
		SignUpDetailsActivity details = openOnlyOrder(unpaid);
		click(details, R.id.btnVerify);
		SignUpDialog dialog = dialog(SignUpDialog.class);
		click(dialog, R.id.radioBtnWxPay);
		WXAPIFactory.setTestPayErrCode(0);
		click(dialog, R.id.btnPay);
		payThroughWeChat(details);
		waitForToast("支付成功");
		assertEquals(View.GONE, details.findViewById(R.id.rlVerify).getVisibility());
		click(details, R.id.btnBack);
		shadowOf(unpaid).receiveResult(details.getIntent(), Activity.RESULT_OK, shadowOf(details).getResultIntent());
		assertEquals("已报名", rowText(list(unpaid), 0, R.id.txtActivityCostOrFree));
	}

	/**
	 * Enrols in activity 1, opens the enrolment from the list, checks the business location
	 * screen, then verifies with "8801". The button turns 已使用 and the account gains 10 points.
	 */
	@Test
	public void businessVerifiesTheEnrolmentAndTheListHearsIt() throws Exception {
		String token = login("13800000007", "secret7");
		post(Constant.URL_ACTIVITY_ENROLMENT, token, "actid", "1", "num", "1");
		MySignUpActivity signUps = launch(MySignUpActivity.class);
		ListView list = list(signUps);
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 0);
		Intent open = waitForStarted(signUps);
		SignUpDetailsActivity details = launch(SignUpDetailsActivity.class, open);
		waitFor(() -> text(details, R.id.btnVerify).equals("商家验证") && text(details, R.id.txtContent).equals("周末农场采摘"));
		assertEquals(View.VISIBLE, details.findViewById(R.id.llTextViewHint).getVisibility());

		click(details, R.id.llAddress);
		BusinessLocationActivity where = launch(BusinessLocationActivity.class, waitForStarted(details));
		assertEquals("绿野亲子农场", text(where, R.id.txtBusinessName));
		assertEquals("纬度：34.1650  经度：108.8850", text(where, R.id.txtLocation));

		verify(details, "8801");
		waitForToast("验证成功");
		waitFor(() -> text(details, R.id.btnVerify).equals("已使用"));
		assertEquals(10, server.points(token));
		click(details, R.id.btnBack);
		assertTrue(details.isFinishing());
		// The details' result is handed back by hand, and the list must then show the row as used.
		shadowOf(signUps).receiveResult(open, Activity.RESULT_OK, shadowOf(details).getResultIntent());
		assertEquals("已使用", rowText(list, 0, R.id.txtActivityCostOrFree));
	}

	/**
	 * An empty code is refused with a toast and leaves the dialog open, so the test dismisses it.
	 * "8802" is refused, and both the button text and the points stay unchanged.
	 */
	@Test
	public void verificationRefusesAnEmptyOrWrongCode() throws Exception {
		String token = login("13800000008", "secret8");
		post(Constant.URL_ACTIVITY_ENROLMENT, token, "actid", "1", "num", "1");
		Intent open = new Intent().putExtra("enid", enid(token, "1", 0)).putExtra("paystatus", "1");
		SignUpDetailsActivity details = launch(SignUpDetailsActivity.class, open);
		waitFor(() -> text(details, R.id.btnVerify).equals("商家验证") && text(details, R.id.txtContent).equals("周末农场采摘"));
		verify(details, "");
		waitForToast("验证码不能为空");
		assertTrue(dialog(BusinessVerifyDialog.class).isShowing());
		dialog(BusinessVerifyDialog.class).dismiss();
		verify(details, "8802");
		waitForToast("验证失败");
		assertEquals("商家验证", text(details, R.id.btnVerify));
		assertEquals(0, server.points(token));

		// Back while the details are still on their way leaves the page.
		CountDownLatch hold = holdRequests();
		// Requests are held back by the latch, so the back key is pressed while the details are
		// still loading. The latch is released only afterwards.
		SignUpDetailsActivity pending = launch(SignUpDetailsActivity.class, open);
		pending.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pending.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		hold.countDown();
		assertTrue(pending.isFinishing());
	}

	// ---- helpers ----

	private static ActivityDetailsActivity details(String actid, final String remain) throws Exception {
		// The remaining-places text signals that the activity's details have arrived, and its
		// exact string is checked at the same time.
		final ActivityDetailsActivity details = launch(ActivityDetailsActivity.class, new Intent().putExtra("actid", actid));
		waitFor(() -> text(details, R.id.txtRemainCount).equals(remain));
		return details;
	}

	/** Opens the list's only unpaid order: its details, once they and its payment data have come. */
	private static SignUpDetailsActivity openOnlyOrder(NoPaymentActivity unpaid) throws Exception {
		// Waits for two rows (the header plus the order) and for the private orderBean field, so
		// btnVerify is not pressed before the payment data has come.
		ListView orders = list(unpaid);
		waitFor(() -> orders.getAdapter().getCount() == 2);
		orders.performItemClick(null, 1, 0);
		SignUpDetailsActivity details = launch(SignUpDetailsActivity.class, waitForStarted(unpaid));
		waitFor(() -> field(details, "orderBean") != null && text(details, R.id.txtContent).equals("亲子科学实验课"));
		return details;
	}

	/** Ticks the spec row and the session (-1: none). */
	private static void pick(SignUpDialog dialog, int spec, int session) {
		// Spec rows are ticked through their check box. Sessions sit two per row, so session n is
		// child n % 2 of row n / 2: session 1 is the second child of row 0, and session 3 the
		// second child of row 1.
		ViewGroup specs = (ViewGroup) dialog.findViewById(R.id.llSpelList);
		specs.getChildAt(spec).findViewById(R.id.cboxSpl).performClick();
		if (session >= 0) {
			ViewGroup row = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.llTimeList)).getChildAt(session / 2);
			row.getChildAt(session % 2).performClick();
		}
	}

	/** WeChat hands its answer to the app's pay screen, which the stand-in starts. */
	private static void payThroughWeChat(Activity from) throws Exception {
		// The intent the app started must target WXPayEntryActivity, and launching it delivers the
		// WeChat answer to the app.
		Intent intent = waitForStarted(from);
		assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
		launch(WXPayEntryActivity.class, intent);
	}

	private static void verify(SignUpDetailsActivity details, String code) {
		// Types the code into the business verify dialog and presses btn_no, the button these
		// tests submit the code with.
		click(details, R.id.btnVerify);
		BusinessVerifyDialog dialog = dialog(BusinessVerifyDialog.class);
		((TextView) dialog.findViewById(R.id.edtBusinessVerify)).setText(code);
		click(dialog, R.id.btn_no);
	}

	/**
	 * Returns the first shown dialog of the type that is still showing, or null, which lets tests
	 * assert that a dialog is gone.
	 */
	private static <T extends Dialog> T dialog(Class<T> type) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) {
				return type.cast(d);
			}
		}
		return null;
	}

	private static void click(Dialog dialog, int id) {
		// Asserts the view is enabled before clicking, so a disabled button fails the test instead
		// of silently ignoring the tap.
		assertTrue(dialog.findViewById(id).isEnabled());
		dialog.findViewById(id).performClick();
	}

	private static String text(Object screen, int id) {
		// Any screen that is not an Activity is treated as a Dialog.
		View v = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((Dialog) screen).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static ListView list(Activity activity) {
		// Unwraps the pull-to-refresh widget to its inner ListView, which holds the adapter.
		return ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	/** The row as the list draws it (position 0 is the pull header). */
	private static View row(ListView list, int index) {
		// Index 0 maps to adapter position 1, the first real row.
		return list.getAdapter().getView(index + 1, null, list);
	}

	private static String rowText(ListView list, int index, int id) {
		return ((TextView) row(list, index).findViewById(id)).getText().toString();
	}

	/** Scrolls to the list's end and drags up past it. */
	private static void pullUp(Activity activity) throws Exception {
		ListView list = list(activity);
		// Selects the last row and waits until the list cannot scroll further down, so that the
		// drag reaches past its end.
		list.setSelection(list.getAdapter().getCount() - 1);
		waitFor(() -> !list.canScrollVertically(1));
		View pull = activity.findViewById(R.id.pullToRefreshListView);
		long t = SystemClock.uptimeMillis();
		// A drag from y 400 to y 100 at x 100, with events 10 ms apart: down, two moves, up, 300
		// px upward in all.
		float[] ys = { 400, 360, 200, 100 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
		}
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField searches only the runtime class itself, so a field declared in a
		// superclass throws NoSuchFieldException.
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** The account's enrolments with this paystatus, as the lists ask the server. */
	private static JsonObject mine(String paystatus) throws Exception {
		// Uses the token the app currently stores, so it reads the lists of the logged-in session.
		return post(Constant.URL_MY_ENROLMENT_LIST, TXShareFileUtil.getInstance().getString("user_token", ""), "paystatus", paystatus);
	}

	private static String enid(String token, String paystatus, int index) throws Exception {
		// Returns the enid of the entry at index in the list for this paystatus; the list comes
		// newest first.
		return post(Constant.URL_MY_ENROLMENT_LIST, token, "paystatus", paystatus).getAsJsonArray("data").get(index)
				.getAsJsonObject().get("enid").getAsString();
	}

	/** Sets up the server's state as the app's requests would (form POST with the token). */
	private static JsonObject post(String url, String token, String... kv) throws Exception {
		// Builds token=...&k=v from the key/value pairs, URL-encoding only the values:
		// ("actid","6","num","1") gives token=T&actid=6&num=1. An odd count of kv strings fails at
		// kv[i + 1].
		StringBuilder body = new StringBuilder("token=" + token);
		for (int i = 0; i < kv.length; i += 2) {
			body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
			JsonObject answer = new JsonParser().parse(in).getAsJsonObject();
			// Any answer whose code is not 1 fails the test, with the JSON as the message.
			assertEquals(answer.toString(), 1, answer.get("code").getAsInt());
			return answer;
		}
	}
}
