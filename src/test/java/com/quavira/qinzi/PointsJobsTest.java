/*
 * Drives the app's points screens end to end on Robolectric against the server that AppTestCase
 * exposes. Each test logs in its own phone number, seeds server state through post, then launches
 * activities. Results are read back from views (texts, visibilities, drawables, started intents,
 * toasts) and from server.points(token), so a test checks both what the user sees and what the
 * server booked. Loads are awaited with waitFor conditions, not fixed delays. The helpers at the
 * bottom turn lookups, list-row waits, touch drags, shares and voucher verification into single
 * calls. Point sums in the tests follow from check-in +5, share +2 and item 1 costing 5.
 */
package com.quavira.qinzi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavira.qinzi.activity.IntegralDetailsActivity;
import com.quavira.qinzi.activity.IntegralPrdDetailsActivity;
import com.quavira.qinzi.activity.IntegralRuleActivity;
import com.quavira.qinzi.activity.IntegralShopActivity;
import com.quavira.qinzi.activity.MainTabsActivity;
import com.quavira.qinzi.activity.SignActivity;
import com.tincent.android.util.TXShareFileUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The points jobs: daily check-in, the points shop, product details and exchange, the points log and rules. */
public class PointsJobsTest extends AppTestCase {

	/**
	 * Tab 3 of the main tabs holds the sign button. The test checks that tapping it starts
	 * SignActivity, then launches that activity from the captured intent, because Robolectric only
	 * records started activities. Waiting for the curve's one child marks the check-in data as
	 * loaded before the count is read.
	 */
	@Test
	public void checkInOnceADayFromTheMineTab() throws Exception {
		String token = login("13800000001", "secret1");
		MainTabsActivity tabs = launch(MainTabsActivity.class);
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		click(tabs, R.id.imgBtnSign);
		Intent intent = waitForStarted(tabs);
		assertEquals(SignActivity.class.getName(), intent.getComponent().getClassName());
		final SignActivity sign = launch(SignActivity.class, intent);
		final ViewGroup curve = (ViewGroup) sign.findViewById(R.id.hScrollView);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return curve.getChildCount() == 1;
			}
		});
		assertEquals("0", text(sign, R.id.txtSignCountBits));

		// The first tap moves the count from 0 to 1, and the server books 5 points for the day.
		click(sign, R.id.btnSign);
		waitForToast("签到成功");
		assertEquals("1", text(sign, R.id.txtSignCountBits));
		assertEquals(5, server.points(token));
		// Day one lit: the first segment and the second ball; the third ball not yet.
		ViewGroup drawing = (ViewGroup) curve.getChildAt(0);
		// The curve's single child holds two groups: child 0 holds the line segments and child 1
		// the balls. They are compared by the drawable resource each background was made from.
		ViewGroup lines = (ViewGroup) drawing.getChildAt(0), balls = (ViewGroup) drawing.getChildAt(1);
		assertEquals(R.drawable.line_one_act, resId(lines.getChildAt(0)));
		assertEquals(R.drawable.line_two, resId(lines.getChildAt(1)));
		assertEquals(R.drawable.icon_point_act, resId(balls.getChildAt(1)));
		assertEquals(R.drawable.icon_point, resId(balls.getChildAt(2)));

		// A second tap on the same day is refused with a toast, and the balance stays at 5.
		click(sign, R.id.btnSign);
		waitForToast("今天已经签到过了");
		assertEquals(5, server.points(token));

		// A new SignActivity, launched without the intent, must read the count "1" back from the
		// server, which shows that the check-in persisted.
		final SignActivity again = launch(SignActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(again, R.id.txtSignCountBits).equals("1");
			}
		});
	}

	/**
	 * Seeds a check-in (+5) and the exchange of item 1 (−5), so the exchanged tab has one record.
	 * The test then checks that the grid and the record list open product details with different
	 * extras.
	 */
	@Test
	public void shopGridOpensProductsAndTheTabShowsTheExchangedList() throws Exception {
		String token = login("13800000002", "secret2");
		post(Constant.URL_CHECK, "token=" + token);
		post(Constant.URL_EXCHANGE_ITEM, "token=" + token + "&itemid=1");
		IntegralShopActivity shop = launch(IntegralShopActivity.class);
		// The grid has three products. Position 2 is the third cell, and its click must start the
		// details with itemId 3 and exchanged false.
		AdapterView<?> grid = waitForRows(shop, R.id.gvProduct, 3);
		View cell = grid.getAdapter().getView(2, null, grid);
		assertEquals("儿童平衡车", text(cell, R.id.txtTitle));
		assertEquals("积分：1000", text(cell, R.id.txtIntegral));
		grid.performItemClick(cell, 2, 2);
		Intent details = shadowOf(shop).getNextStartedActivity();
		assertEquals(IntegralPrdDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(3, details.getIntExtra("itemId", -1));
		assertFalse(details.getBooleanExtra("exchanged", true));

		((TabHost) shop.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Switching the tab must move the pager to page 1, where the exchanged list lives.
		assertEquals(1, ((ViewPager) shop.findViewById(R.id.pager)).getCurrentItem());
		// Two rows: the pull header at 0 and the single exchange record at 1. The record opens
		// with exchanged true and a positive id.
		AdapterView<?> list = waitForRows(shop, R.id.pullToRefreshListView, 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("儿童绘本一本", text(row, R.id.txtTitle));
		assertEquals("积分：5", text(row, R.id.txtIntegral));
		list.performItemClick(row, 1, 1);
		Intent record = shadowOf(shop).getNextStartedActivity();
		assertTrue(record.getBooleanExtra("exchanged", false));
		assertTrue(record.getIntExtra("itemId", -1) > 0);

		// Logged out elsewhere: the refresh is answered with code 2 and its label goes.
		post(Constant.URL_LOG_OUT, "token=" + token);
		// list.getParent() is the pull-to-refresh widget, so a drag of +400 pulls down and
		// triggers a refresh that carries the revoked token.
		drag((View) list.getParent(), 400);
		// The label is the first child of the header row. It must show before the refresh answer
		// and be gone once the app has cleared user_token from its stored preferences.
		View label = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		assertEquals(View.VISIBLE, label.getVisibility());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return TXShareFileUtil.getInstance().getString("user_token", "").isEmpty();
			}
		});
		assertEquals(View.GONE, label.getVisibility());
	}

	/**
	 * After a check-in (5 points), the first grid product, which costs 5, is opened, shared for +2
	 * and exchanged: 5 + 2 − 5 leaves 2.
	 */
	@Test
	public void productDetailsShareAndExchangeTakePointsAndRefreshTheList() throws Exception {
		String token = login("13800000003", "secret3");
		post(Constant.URL_CHECK, "token=" + token);
		IntegralShopActivity shop = launch(IntegralShopActivity.class);
		AdapterView<?> grid = waitForRows(shop, R.id.gvProduct, 3);
		// A null view is enough here, since the grid's item click only needs the position.
		grid.performItemClick(null, 0, 0);
		final IntegralPrdDetailsActivity details = launch(IntegralPrdDetailsActivity.class,
				shadowOf(shop).getNextStartedActivity());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(details, R.id.txtPrdTitle).equals("儿童绘本一本");
			}
		});
		assertEquals("积分：5", text(details, R.id.txtIntegral));
		// lyVerify belongs to exchanged vouchers, so a plain product hides it.
		assertEquals(View.GONE, details.findViewById(R.id.lyVerify).getVisibility());

		share(details, R.id.txtShareWx);
		waitForPoints(token, 7);

		Button exchange = (Button) details.findViewById(R.id.btnExchange);
		assertTrue(exchange.isEnabled());
		assertTrue(exchange.performClick());
		waitForToast("兑换成功");
		// The exchange also opens a dialog and makes the open shop reload its exchanged list,
		// which then holds the header plus the new record.
		assertEquals(2, server.points(token));
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("恭喜您，已兑换成功！", text(dialog, R.id.tv_message));
		AdapterView<?> list = waitForRows(shop, R.id.pullToRefreshListView, 2);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.pullToRefreshListView).getVisibility());
		assertEquals("儿童绘本一本", text(list.getAdapter().getView(1, null, list), R.id.txtTitle));

		// Two points left: the server refuses a second exchange, and nothing is taken.
		assertTrue(exchange.performClick());
		waitForToast("积分不足");
		assertEquals(2, server.points(token));
	}

	/**
	 * Check-in +5 and the exchange of item 1 at −5 leave 0, so the later share brings the balance
	 * to exactly 2. The voucher is opened from row 1 of the exchanged list, after the header.
	 */
	@Test
	public void exchangedVoucherIsSharedAndVerifiedWithTheBusinessCode() throws Exception {
		String token = login("13800000004", "secret4");
		post(Constant.URL_CHECK, "token=" + token);
		post(Constant.URL_EXCHANGE_ITEM, "token=" + token + "&itemid=1");
		IntegralShopActivity shop = launch(IntegralShopActivity.class);
		AdapterView<?> list = waitForRows(shop, R.id.pullToRefreshListView, 2);
		list.performItemClick(null, 1, 1);
		Intent record = shadowOf(shop).getNextStartedActivity();
		final IntegralPrdDetailsActivity voucher = launch(IntegralPrdDetailsActivity.class, record);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(voucher, R.id.txtPrdTitle).equals("儿童绘本一本");
			}
		});
		// A voucher shows the verify area and hides the exchange button, the opposite of a plain
		// product.
		assertEquals(View.VISIBLE, voucher.findViewById(R.id.lyVerify).getVisibility());
		assertEquals(View.GONE, voucher.findViewById(R.id.btnExchange).getVisibility());

		// The share is credited to the product, not to the exchange record's id.
		share(voucher, R.id.txtShareQQ);
		waitForPoints(token, 2);

		// The wrong code "0000" keeps the voucher open. "8803" is accepted and finishes the
		// activity.
		verify(voucher, "0000");
		waitForToast("验证码错误");
		assertFalse(voucher.isFinishing());
		verify(voucher, "8803");
		waitForToast("验证成功");
		assertTrue(voucher.isFinishing());

		// Relaunching with the same record intent loads the used state: btnVerify reads 已使用, and
		// the exchange button is disabled and shows the same text.
		final IntegralPrdDetailsActivity used = launch(IntegralPrdDetailsActivity.class, record);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(used, R.id.btnVerify).equals("已使用");
			}
		});
		// A tap here would send the record's id as a product to exchange.
		Button exchange = (Button) used.findViewById(R.id.btnExchange);
		assertEquals("已使用", exchange.getText().toString());
		assertFalse(exchange.isEnabled());
	}

	/**
	 * Item 2 is opened directly from intent extras, with no points booked in the test. Once
	 * loaded, the details must show 积分不足 on a disabled exchange button.
	 */
	@Test
	public void tooFewPointsDisableTheExchangeButton() throws Exception {
		login("13800000005", "secret5");
		final IntegralPrdDetailsActivity details = launch(IntegralPrdDetailsActivity.class,
				new Intent().putExtra("itemId", 2).putExtra("exchanged", false));
		final Button exchange = (Button) details.findViewById(R.id.btnExchange);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return exchange.getText().toString().equals("积分不足");
			}
		});
		assertFalse(exchange.isEnabled());
	}

	/**
	 * Seeds one check-in (+5) and five shares (+2 each). The balance is therefore 5 + 5 × 2 = 15,
	 * and the log has six entries, newest first.
	 */
	@Test
	public void pointsLogPagesRefreshesAndLinksTheRules() throws Exception {
		String token = login("13800000006", "secret6");
		post(Constant.URL_CHECK, "token=" + token);
		for (String share : new String[] { "items&id=1", "items&id=2", "items&id=3", "activity&id=1", "activity&id=2" }) {
			post(Constant.URL_SHARE_CALLBACK, "token=" + token + "&type=" + share);
		}
		final IntegralDetailsActivity log = launch(IntegralDetailsActivity.class);
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) log.findViewById(R.id.pullToRefreshListView);
		// Two header rows (the pull label and the balance) before the five entries of the first page.
		AdapterView<?> list = waitForRows(log, R.id.pullToRefreshListView, 7);
		assertEquals("15", text(log, R.id.txtMyIntegral));
		// Adapter position 2 is the first entry after the two headers: the newest share, worth +2.
		View newest = list.getAdapter().getView(2, null, list);
		assertEquals("分享", text(newest, R.id.txtTypeName));
		assertEquals("+2", text(newest, R.id.txtIntegral));

		// txtMore opens the rules screen, and that screen's back button must finish it.
		click(log, R.id.txtMore);
		Intent rules = shadowOf(log).getNextStartedActivity();
		assertEquals(IntegralRuleActivity.class.getName(), rules.getComponent().getClassName());
		IntegralRuleActivity rule = launch(IntegralRuleActivity.class, rules);
		assertEquals("积分规则", text(rule, R.id.txtTitle));
		click(rule, R.id.btnBack);
		assertTrue(rule.isFinishing());

		// Scrolling to the bottom first is needed, because the upward pull only loads more at the
		// list's end. The second page adds one row, making 8: the oldest entry, the check-in worth
		// +5.
		scroll(list, 10000);
		drag(pull, -400);
		waitForRows(log, R.id.pullToRefreshListView, 8);
		View oldest = list.getAdapter().getView(7, null, list);
		assertEquals("签到", text(oldest, R.id.txtTypeName));
		assertEquals("+5", text(oldest, R.id.txtIntegral));
		// A further pull finds no more data. Idling the main looper for 300 ms lets the toast be
		// posted before it is read.
		scroll(list, 10000);
		drag(pull, -400);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		// One more share raises the balance to 17. Scrolling back to the top and pulling down
		// refreshes, which resets the list to its first page: 2 headers + 5 entries = 7 rows.
		post(Constant.URL_SHARE_CALLBACK, "token=" + token + "&type=activity&id=3");
		scroll(list, -10000);
		drag(pull, 400);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(log, R.id.txtMyIntegral).equals("17");
			}
		});
		assertEquals(7, list.getAdapter().getCount());

	}

	/**
	 * Finds the view under either a View root or an Activity; any other root fails the cast.
	 */
	private static String text(Object root, int id) {
		View view = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/**
	 * Returns the resource id that Robolectric recorded for the view's background drawable.
	 */
	private static int resId(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Waits until the adapter view with this id (or the one inside it) has this many rows. */
	private static AdapterView<?> waitForRows(android.app.Activity activity, int id, final int rows) throws Exception {
		// Pull-to-refresh wrappers are unwrapped to their inner list, because only that list holds
		// the adapter.
		View view = activity.findViewById(id);
		final AdapterView<?> list = view instanceof PullToRefreshBase
				? (AdapterView<?>) ((PullToRefreshBase<?>) view).getRefreshableView() : (AdapterView<?>) view;
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The count must equal rows exactly, so a list with more rows keeps the condition
				// false.
				ListAdapter adapter = (ListAdapter) list.getAdapter();
				return adapter != null && adapter.getCount() == rows;
			}
		});
		return list;
	}

	/**
	 * Polls the server's balance for the token until it equals points exactly.
	 */
	private static void waitForPoints(final String token, final int points) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return server.points(token) == points;
			}
		});
	}

	/** Opens the share dialog and picks a platform; the UMeng stand-in reports the share done. */
	private static void share(IntegralPrdDetailsActivity details, int platform) throws Exception {
		// The latest dialog is taken to be the share dialog. It must close on its own after the
		// platform click, and a 分享成功 toast must follow.
		click(details, R.id.btnShare);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(platform).performClick());
		assertFalse(dialog.isShowing());
		waitForToast("分享成功");
	}

	/** The business verify dialog: types the code and confirms. */
	private static void verify(IntegralPrdDetailsActivity voucher, String code) {
		// Takes the latest shown dialog, so btnVerify must have just opened it. btn_yes submits
		// the typed code.
		click(voucher, R.id.btnVerify);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtContent)).setText(code);
		assertTrue(dialog.findViewById(R.id.btn_yes).performClick());
	}

	/** Scrolls the list as a user would before pulling at its end. */
	private static void scroll(AdapterView<?> list, int dy) {
		((AbsListView) list).scrollListBy(dy);
		// Idling the main looper delivers the scroll's follow-up callbacks before the drag starts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A vertical drag on a pull-to-refresh view: up (negative) loads more, down refreshes. */
	private static void drag(View view, float dy) {
		// Event times start at the current uptime. The down, move and up events are spaced 10 ms
		// apart and span 50 ms.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four moves at quarter steps: for dy = 400 they land at y+100, y+200, y+300 and y+400,
		// and the up event ends at y+dy.
		for (int step = 1; step <= 4; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y + dy * step / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Sets up the server's state through its own API, as another device of the same user would. */
	private static void post(String url, String params) throws Exception {
		// Parameters go into the body as given, without URL encoding, so the values must already
		// be form-safe.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		OutputStream out = connection.getOutputStream();
		out.write(params.getBytes("UTF-8"));
		out.close();
		// The \A delimiter makes next() return the whole response; an empty body throws instead.
		String answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		// The answer must contain "code":1, and its text serves as the failure message.
		assertTrue(answer, answer.contains("\"code\":1"));
	}
}
