/*
 * Drives the app's browsing screens under Robolectric against the in-process server that
 * AppTestCase starts and resets. Each test launches a screen, polls the main looper until the
 * server's rows have arrived, then acts through clicks, synthetic touches, list pulls and
 * drop-down picks. It checks the intents started, the toasts, the view states and the server's own
 * records. The helpers at the end read rows through the list's wrapped adapter, so their indexes
 * skip headers. performItemClick positions, in contrast, count the headers, and waitForRows passes
 * only when the shown titles equal the expected ones in order.
 */
package com.quavira.qinzi;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavira.qinzi.activity.ActivityActivity;
import com.quavira.qinzi.activity.ActivityCommentListActivty;
import com.quavira.qinzi.activity.ActivityDetailsActivity;
import com.quavira.qinzi.activity.BusinessLocationActivity;
import com.quavira.qinzi.activity.FreeActivityActivity;
import com.quavira.qinzi.activity.LimitTimeActivityActivity;
import com.quavira.qinzi.activity.LoginRegisterActivity;
import com.quavira.qinzi.activity.MainTabsActivity;
import com.quavira.qinzi.activity.RecommendActivityActivity;
import com.quavira.qinzi.activity.SearchActivityActivity;
import com.quavira.qinzi.activity.SplashActivity;
import com.quavira.qinzi.activity.WebviewActivity;
import com.quavira.qinzi.bean.ActivityListBean;
import com.quavira.qinzi.fragment.ActivityFragment;
import com.tincent.android.util.TXShareFileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing: home, the activity and nearby tabs, the free / time-limited / recommended lists, search, details. */
public class BrowsingJobsTest extends AppTestCase {

	/**
	 * The home tab's list, its banner pager and its four entry buttons come from separate
	 * requests, so each part is awaited before it is touched.
	 */
	@Test
	public void homeTabShowsBannersEntriesAndList() throws Exception {
		MainTabsActivity tabs = launch(MainTabsActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) tabs.findViewById(R.id.listHomeDate);
		waitForRows(list, "周末农场采摘", "亲子科学实验课", "彩虹手工亲子营", "限时特惠·森林探险", "艺术启蒙公开课");
		ListView rows = list.getRefreshableView();
		// Position 1 of the list's full adapter is the header holding the banner pager and the
		// entry buttons, not an activity row.
		View head = rows.getAdapter().getView(1, null, rows);
		ViewPager banner = (ViewPager) head.findViewById(R.id.image_pager);
		// the banners come with a request of their own, sent after the list's
		waitFor(() -> banner.getAdapter().getCount() == 3);
		// Three banners arrive; the first opens activity 3's details and the third opens a web
		// page.
		assertEquals(3, banner.getAdapter().getCount());
		// A tap on the first page is the touch that starts the two-second turn timer the later
		// checks measure.
		tap(banner);
		assertEquals("3", assertStarted(tabs, ActivityDetailsActivity.class).getStringExtra("actid"));
		// after a touch, a turn every 2 s: the last page is shown from 4 s to 6 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Five seconds after the touch the pager stands on page 2, the last of the three.
		assertEquals(2, banner.getCurrentItem());
		// Drawing lets the pager's scroll to page 2 finish, so the next tap lands on that page
		// rather than on one still sliding away.
		drawFrames(head);
		tap(banner);
		// The web screen is launched from the started intent so its WebView's loaded URL can be
		// read.
		WebviewActivity page = launch(WebviewActivity.class, assertStarted(tabs, WebviewActivity.class));
		assertEquals(server.baseUrl() + "/share/activity_detail?actid=1",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		// a touch holds the turn for a whole interval; after the last page comes the first
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, banner.getCurrentItem());

		LinearLayout entries = (LinearLayout) head.findViewById(R.id.lyActivityType);
		Class<?>[] screens = { FreeActivityActivity.class, LimitTimeActivityActivity.class,
				RecommendActivityActivity.class, SearchActivityActivity.class };
		// The entries sit in the header's row in the same order as the screens array, so child i
		// must start screens[i].
		for (int i = 0; i < 4; i++) {
			assertTrue(entries.getChildAt(i).performClick());
			assertStarted(tabs, screens[i]);
		}
		// Headers take positions 0 and 1, so position 3 is the second activity row, whose id is 2.
		rows.performItemClick(null, 3, 3);
		assertEquals("2", assertStarted(tabs, ActivityDetailsActivity.class).getStringExtra("actid"));
		// the banner's own row is no activity
		rows.performItemClick(null, 1, 1);
		assertNull(shadowOf(tabs).getNextStartedActivity());
	}

	/**
	 * The server holds six activities and the list pages by five: a first page of 5, one more row
	 * on loading more, then nothing.
	 */
	@Test
	public void homeListPagesToTheEnd() throws Exception {
		MainTabsActivity tabs = launch(MainTabsActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) tabs.findViewById(R.id.listHomeDate);
		waitFor(() -> titles(list).size() == 5);
		// the login button leaves paging as it is
		click(tabs, R.id.login);
		pull(list, false);
		waitForRows(list, "周末农场采摘", "亲子科学实验课", "彩虹手工亲子营", "限时特惠·森林探险", "艺术启蒙公开课", "亲子绘画日");
		// A second load-more finds nothing new, so the app shows the no_more toast and keeps its
		// six rows.
		pull(list, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_more), ShadowToast.getTextOfLatestToast());
		assertEquals(6, titles(list).size());
		// Pulling down refreshes from the first page, dropping the list back to five rows.
		pull(list, true);
		waitFor(() -> titles(list).size() == 5);
	}

	@Test
	public void activityTabOpensTheListOfItsKind() throws Exception {
		// The controller is kept so the screen can be destroyed at the end, which launch() does
		// not allow.
		ActivityController<MainTabsActivity> shown = Robolectric.buildActivity(MainTabsActivity.class).setup();
		MainTabsActivity tabs = shown.get();
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		int[] images = { R.id.imgWrite, R.id.imgBlue, R.id.imgPink, R.id.imgYellow };
		// Each coloured image must send fourActivity true and its own activityType, paired by
		// index with images.
		int[] kinds = { 6, 4, 5, 7 };
		Intent intent = null;
		for (int i = 0; i < 4; i++) {
			click(tabs, images[i]);
			intent = assertStarted(tabs, ActivityActivity.class);
			assertTrue(intent.getBooleanExtra("fourActivity", false));
			assertEquals(kinds[i], intent.getIntExtra("activityType", 0));
		}
		// The intent left after the loop is the last image's (type 7), and that kind's screen
		// lists two activities.
		ActivityActivity kind = launch(ActivityActivity.class, intent);
		waitForRows((PullToRefreshListView) kind.findViewById(R.id.listLimitActivity), "艺术启蒙公开课", "亲子绘画日");
		// leaving the tabs ends the page's pulse loop
		Fragment page = tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		shown.destroy();
		Field loop = ActivityFragment.class.getDeclaredField("handler");
		loop.setAccessible(true);
		Handler handler = (Handler) loop.get(page);
		// After destroy, neither message 0 nor message 1 may still be queued on the fragment's
		// handler, or the loop would outlive the screen.
		assertFalse(handler.hasMessages(0) || handler.hasMessages(1));
	}

	@Test
	public void nearbyTabSortsAndFiltersByDistanceAgeAndType() throws Exception {
		// The nearby tab reads the stored position to measure distances, so it is written before
		// the screen starts.
		TXShareFileUtil.getInstance().putString("LATITUDE", "34.2300");
		TXShareFileUtil.getInstance().putString("LONGITUDE", "108.9100");
		MainTabsActivity tabs = launch(MainTabsActivity.class);
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		PullToRefreshListView list = (PullToRefreshListView) tabs.findViewById(R.id.listNearActivity);
		waitForRows(list, "亲子科学实验课", "亲子绘画日", "艺术启蒙公开课", "彩虹手工亲子营", "周末农场采摘");
		// The first row lies at the stored point itself, giving 0.0米, and the third about 4.6 km
		// away.
		assertEquals("0.0米", rowText(list, 0, R.id.txtDistance));
		assertEquals("4.6千米", rowText(list, 2, R.id.txtDistance));
		// the filter bar shows once the types have come (fetched after the list)
		waitFor(() -> tabs.findViewById(R.id.llSelectBar).getVisibility() == View.VISIBLE);
		// a drop-down closed without a choice leaves paging as it is
		click(tabs, R.id.lineCheckMost);
		// Dismissing the popup with no pick must leave paging alone, as the six rows after the
		// next load-more show.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		pull(list, false);
		waitFor(() -> titles(list).size() == 6);
		// The drop-downs answer by position: entry 1 of the sort menu reorders the list and drops
		// the sixth row, since the reload returns one page.
		choose(tabs, R.id.lineCheckMost, 1);
		waitForRows(list, "亲子绘画日", "艺术启蒙公开课", "限时特惠·森林探险", "彩虹手工亲子营", "亲子科学实验课");
		choose(tabs, R.id.lineCheckAgeOf, 2);
		waitForRows(list, "亲子绘画日", "彩虹手工亲子营", "周末农场采摘");
		// Picking an age also writes that entry's label into the age header.
		assertEquals("3-6岁", ((TextView) tabs.findViewById(R.id.txtCheckAgeOf)).getText().toString());
		choose(tabs, R.id.lineCheckAll, 4);
		waitForRows(list, "亲子绘画日");
	}

	/**
	 * Free activities are shown with 免费 in the cost column, and a filter that matches nothing
	 * swaps the list for the no-data view.
	 */
	@Test
	public void freeListFiltersAndShowsNoDataWhenNothingMatches() throws Exception {
		FreeActivityActivity free = launch(FreeActivityActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) free.findViewById(R.id.listFreeActivity);
		waitForRows(list, "亲子绘画日", "周末农场采摘", "艺术启蒙公开课");
		assertEquals("免费", rowText(list, 0, R.id.txtActivityCostOrFree));
		// The filter bar appears only once the types have loaded, so the drop-down is not opened
		// before then.
		waitFor(() -> free.findViewById(R.id.llSelectBar).getVisibility() == View.VISIBLE);
		choose(free, R.id.lineCheckAll, 4);
		waitForRows(list, "亲子绘画日", "艺术启蒙公开课");
		choose(free, R.id.lineCheckAgeOf, 3);
		// Once the list is hidden, titles() reports nothing, which is why visibility is checked
		// here instead of rows.
		waitFor(() -> free.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
	}

	@Test
	public void limitedListCountsDownAndRemindsAMinuteBefore() throws Exception {
		// The server moves activity 4's start so the countdown begins just over a minute away,
		// reading 00:01:0x on the first draw.
		server.startIn(4, 64);
		LimitTimeActivityActivity limit = launch(LimitTimeActivityActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) limit.findViewById(R.id.listLimitActivity);
		waitForRows(list, "限时特惠·森林探险");
		// Child 0 of the refreshable ListView is the pull header, so child 1 is the first activity
		// row.
		View row = list.getRefreshableView().getChildAt(1);
		TextView clock = (TextView) row.findViewById(R.id.txtCountDown);
		assertEquals(View.VISIBLE, clock.getVisibility());
		assertTrue(clock.getText().toString(), clock.getText().toString().startsWith("00:01:0"));
		assertTrue(row.findViewById(R.id.txtRemind).performClick());
		assertEquals(View.VISIBLE, row.findViewById(R.id.txtUnRemind).getVisibility());
		// Reminding stores the activity id, in quotes, in the id_list preference and swaps the
		// button for its undo twin.
		assertTrue(TXShareFileUtil.getInstance().getString("id_list", "").contains("\"4\""));
		NotificationManager nm = (NotificationManager) limit.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each poll moves the looper's clock one second on, so the reminder posted a minute before
		// the start appears after a few polls.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return shadowOf(nm).getNotification(4) != null;
		});
		Notification reminder = shadowOf(nm).getNotification(4);
		// The reminder's content intent opens the tabs screen carrying the activity's id as actid.
		Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
		assertEquals(MainTabsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("4", open.getStringExtra("actid"));
	}

	@Test
	public void recommendedListSendsItsAgeAndTypeFilters() throws Exception {
		// Splash runs first so the stored age and type lists exist when this screen builds its
		// drop-downs.
		cacheTypes();
		RecommendActivityActivity recommend = launch(RecommendActivityActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) recommend.findViewById(R.id.listRecommendActivity);
		waitForRows(list, "亲子科学实验课", "艺术启蒙公开课", "彩虹手工亲子营");
		choose(recommend, R.id.lineCheckAgeOf, 2);
		waitForRows(list, "彩虹手工亲子营");
		// Age entry 0 lifts the age filter, bringing back all three recommended rows.
		choose(recommend, R.id.lineCheckAgeOf, 0);
		waitForRows(list, "亲子科学实验课", "艺术启蒙公开课", "彩虹手工亲子营");
		choose(recommend, R.id.lineCheckAll, 3);
		waitForRows(list, "亲子科学实验课");
	}

	@Test
	public void searchKeepsRecentKeywordsAndSearchesThemAgain() throws Exception {
		SearchActivityActivity search = launch(SearchActivityActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.listSearchResult);
		type(search, R.id.editSearchActivity, "亲子");
		click(search, R.id.txtSearch);
		waitForRows(list, "亲子科学实验课", "彩虹手工亲子营", "亲子绘画日");
		// A short idle lets the rows be laid out, so the first row has a real width.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertTrue(list.getRefreshableView().getChildAt(1).getWidth() > 0);
		// The pull header takes position 0, so position 2 is the second result, activity 3.
		list.getRefreshableView().performItemClick(null, 2, 2);
		assertEquals("3", assertStarted(search, ActivityDetailsActivity.class).getStringExtra("actid"));

		// A fresh search screen lists the keyword the first one saved, a single entry, and picking
		// it refills the box and searches again.
		SearchActivityActivity again = launch(SearchActivityActivity.class);
		ListView recent = (ListView) again.findViewById(R.id.listRecentSearch);
		assertEquals(View.VISIBLE, recent.getVisibility());
		assertEquals(1, recent.getAdapter().getCount());
		recent.performItemClick(null, 0, 0);
		assertEquals("亲子", ((TextView) again.findViewById(R.id.editSearchActivity)).getText().toString());
		waitForRows((PullToRefreshListView) again.findViewById(R.id.listSearchResult), "亲子科学实验课", "彩虹手工亲子营",
				"亲子绘画日");
	}

	@Test
	public void searchRefusesAnEmptyKeywordAndTellsWhenNothingIsFound() throws Exception {
		SearchActivityActivity search = launch(SearchActivityActivity.class);
		// With an empty box the search is refused with a toast before anything is sent.
		click(search, R.id.txtSearch);
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
		type(search, R.id.editSearchActivity, "滑雪");
		click(search, R.id.txtSearch);
		TextView none = (TextView) search.findViewById(R.id.txtNoRecentSearch);
		// A keyword that matches nothing puts a no-result message in the recent-search text view
		// and shows it.
		waitFor(() -> none.getText().toString().equals("很抱歉，没有搜索到相关活动！"));
		assertEquals(View.VISIBLE, none.getVisibility());
	}

	@Test
	public void detailsCollectShareLocationAndComment() throws Exception {
		// The token is kept to read this user's points from the server after sharing.
		String token = login("13800000001", "secret1");
		ActivityDetailsActivity details = launch(ActivityDetailsActivity.class, new Intent().putExtra("actid", "1"));
		TextView title = (TextView) details.findViewById(R.id.txtActivityTitle);
		waitFor(() -> title.getText().toString().equals("周末农场采摘"));
		assertEquals("免费", text(details, R.id.txtPrice));
		assertEquals("剩余20个名额", text(details, R.id.txtRemainCount));
		assertEquals("3-6岁", text(details, R.id.txtLimit));
		Field bean = ActivityDetailsActivity.class.getDeclaredField("detailBean");
		bean.setAccessible(true);
		// Serializing the loaded detail bean fails here if any field it holds is not serializable.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(bean.get(details));

		click(details, R.id.btnMore);
		waitForToast("收藏成功");
		// A second details screen, loaded after the collect, shows the favourite icon; collecting
		// there again undoes it.
		ActivityDetailsActivity reopened = launch(ActivityDetailsActivity.class, new Intent().putExtra("actid", "1"));
		waitFor(() -> shadowOf(((ImageButton) reopened.findViewById(R.id.btnMore)).getDrawable())
				.getCreatedFromResId() == R.drawable.icon_nv_favorites_act);
		click(reopened, R.id.btnMore);
		waitForToast("取消收藏成功");

		click(details, R.id.btnShare);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		// The share dialog's txtShareWx entry reports success, and the server then credits the
		// user 2 points.
		assertTrue(share.findViewById(R.id.txtShareWx).performClick());
		waitForToast("分享成功");
		waitFor(() -> server.points(token) == 2);

		click(details, R.id.lyActivityAddress);
		BusinessLocationActivity where = launch(BusinessLocationActivity.class,
				assertStarted(details, BusinessLocationActivity.class));
		assertEquals("绿野亲子农场", text(where, R.id.txtBusinessName));
		assertEquals("长安区郭杜街道农场路8号", text(where, R.id.txtAddress));
		// The location screen shows the business's coordinates as text, so the latitude appears
		// inside it.
		assertTrue(text(where, R.id.txtLocation).contains("34.1650"));

		click(details, R.id.btnJumpToCommentList);
		ActivityCommentListActivty comments = launch(ActivityCommentListActivty.class,
				assertStarted(details, ActivityCommentListActivty.class));
		// Surrounding spaces are typed on purpose: the posted comment is shown without them and
		// the box is emptied afterwards.
		type(comments, R.id.editContent, "  带孩子去过，很好玩  ");
		click(comments, R.id.txtComment);
		waitForToast("评论成功");
		PullToRefreshListView commentList = (PullToRefreshListView) comments.findViewById(R.id.pullToRefreshListView);
		waitFor(() -> adapter(commentList.getRefreshableView()).getCount() == 1);
		assertEquals("", text(comments, R.id.editContent));
		// The details screen's own comment preview picks up the new comment as well, not only the
		// comment list.
		ListView shown = (ListView) details.findViewById(R.id.lvComment);
		waitFor(() -> shown.getAdapter().getCount() == 1);
		assertEquals("带孩子去过，很好玩",
				((TextView) shown.getAdapter().getView(0, null, shown).findViewById(R.id.txtContent)).getText().toString());
	}

	/**
	 * A time-limited activity hides the sign-up button and shows a countdown, here just under two
	 * hours.
	 */
	@Test
	public void timeLimitedDetailsCountDownInsteadOfSignUp() throws Exception {
		ActivityDetailsActivity details = launch(ActivityDetailsActivity.class, new Intent().putExtra("actid", "4"));
		waitFor(() -> text(details, R.id.txtActivityTitle).equals("限时特惠·森林探险"));
		assertEquals(View.GONE, details.findViewById(R.id.btnSignUp).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.llCountDown).getVisibility());
		assertTrue(text(details, R.id.txtCountDown), text(details, R.id.txtCountDown).startsWith("01:59:"));
	}

	@Test
	public void collectAndCommentNeedALoginAndACommentNeedsText() throws Exception {
		ActivityDetailsActivity details = launch(ActivityDetailsActivity.class, new Intent().putExtra("actid", "2"));
		waitFor(() -> text(details, R.id.txtActivityTitle).equals("亲子科学实验课"));
		// Without a stored token, collecting opens the login screen instead of calling the server.
		click(details, R.id.btnMore);
		assertStarted(details, LoginRegisterActivity.class);

		ActivityCommentListActivty comments = launch(ActivityCommentListActivty.class, new Intent().putExtra("actid", "2"));
		type(comments, R.id.editContent, "好");
		click(comments, R.id.txtComment);
		assertStarted(comments, LoginRegisterActivity.class);

		// Once logged in, a comment of spaces only is refused with a toast rather than sent.
		login("13800000002", "secret2");
		type(comments, R.id.editContent, "   ");
		click(comments, R.id.txtComment);
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	/** Splash stores the age and type lists, as on every start. */
	private static void cacheTypes() throws Exception {
		launch(SplashActivity.class);
		waitFor(() -> TXShareFileUtil.getInstance().getString("AGE_AND_TYPES", null) != null);
	}

	/**
	 * Waits for the next started intent and fails if it targets another screen; the intent is
	 * returned for launching that screen.
	 */
	private static Intent assertStarted(Activity from, Class<?> screen) throws Exception {
		Intent intent = waitForStarted(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The list wraps its data adapter with header rows; unwrapping gives indexes that count
	 * activities only.
	 */
	private static Adapter adapter(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static View row(PullToRefreshListView list, int index) {
		return adapter(list.getRefreshableView()).getView(index, null, list.getRefreshableView());
	}

	private static String rowText(PullToRefreshListView list, int index, int id) {
		return ((TextView) row(list, index).findViewById(id)).getText().toString();
	}

	/** The titles the list shows, or none while it is hidden. */
	private static List<String> titles(PullToRefreshListView list) {
		// An empty result while the list is hidden means waitForRows can never match an expected
		// list against a no-data screen.
		List<String> out = new ArrayList<String>();
		if (list.getRefreshableView().isShown()) {
			Adapter rows = adapter(list.getRefreshableView());
			for (int i = 0; i < rows.getCount(); i++) {
				out.add(((ActivityListBean.ActivityBean) rows.getItem(i)).title);
			}
		}
		return out;
	}

	private static void waitForRows(PullToRefreshListView list, String... rows) throws Exception {
		List<String> want = Arrays.asList(rows);
		try {
			waitFor(() -> want.equals(titles(list)));
		} catch (AssertionError e) {
			// On timeout, assertEquals replaces the bare timed-out message with the wanted and
			// shown titles.
			assertEquals(want, titles(list));
		}
	}

	/** Opens a filter drop-down and picks the entry at this position. */
	private static void choose(Activity screen, int header, int position) {
		// The drop-down is the application's most recent popup; it must be open before the pick
		// and closed after it.
		click(screen, header);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView options = (ListView) popup.getContentView().findViewById(R.id.popuWindowsLv);
		options.performItemClick(null, position, position);
		assertFalse(popup.isShowing());
	}

	/** Draws two frames of the view: a scroll under way moves on and then settles. */
	private static void drawFrames(View view) {
		// The bitmap matches the view's size, so the view must already be laid out with a non-zero
		// width and height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		view.draw(canvas);
	}

	/** A finger's tap in the middle of the view. */
	private static void tap(View view) {
		// Down and up at the same point 50 ms apart make a tap, not a drag, and the idle delivers
		// the resulting click.
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolled to its top or end, the list is dragged down (refresh) or up (load more) and let go. */
	private static void pull(PullToRefreshBase<?> view, boolean down) {
		// The list is first scrolled to the edge it will be pulled from, by half its height per
		// step and at most 50 steps, because the library only starts a pull at that edge.
		ListView rows = (ListView) view.getRefreshableView();
		for (int i = 0; i < 50 && rows.canScrollVertically(down ? -1 : 1); i++) {
			rows.scrollListBy((down ? -1 : 1) * rows.getHeight() / 2);
		}
		long now = SystemClock.uptimeMillis();
		// Pulling down moves the finger 300 px downward in three moves (y+100, y+200, y+300);
		// pulling up uses -300, then the finger lifts at the far point.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f, dy = down ? 300 : -300;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int step = 1; step <= 3; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, y + dy * step / 3, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y + dy, 0));
	}
}
