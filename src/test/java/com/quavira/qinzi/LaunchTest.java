/*
 * Drives start-up from the splash to the main tabs. A simulated GPS fix plus two seconds of looper
 * time must store a push id and the latitude, then hand over to the welcome guide on a first
 * start. The guide's last page reveals an enter button that opens the tabs and clears the
 * first-start flag, so a second splash goes straight to the tabs. The second test checks the four
 * tab specs, that each tab change moves the pager, and that back needs two presses to leave.
 */
package com.quavira.qinzi;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.quavira.qinzi.activity.MainTabsActivity;
import com.quavira.qinzi.activity.SplashActivity;
import com.quavira.qinzi.activity.WelcomeActivity;
import com.tincent.android.util.TXShareFileUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch: splash, the guide on the first start, the main tabs and leaving them. */
public class LaunchTest extends AppTestCase {

	@Test
	public void firstStartShowsTheGuideThenTheTabs() throws Exception {
		SplashActivity splash = launch(SplashActivity.class);
		// A fix at latitude 34.25; the splash is expected to store it as the string "34.25" under
		// LATITUDE.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(34.25);
		fix.setLongitude(108.95);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The stored latitude is only read once a push id has appeared in preferences.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !TXShareFileUtil.getInstance().getString("push_id", "").isEmpty();
			}
		});
		assertEquals("34.25", TXShareFileUtil.getInstance().getString("LATITUDE", null));
		// Advancing two seconds of fake looper time lets the splash's delayed hand-over run before
		// its next started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		WelcomeActivity welcome = launch(WelcomeActivity.class);
		View enter = welcome.findViewById(R.id.enter);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.image_pager);
		// Three guide pages, indices 0 to 2; the enter button stays gone until index 2 is current.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(View.GONE, enter.getVisibility());
		pager.setCurrentItem(2);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		assertEquals(MainTabsActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// The default of true means a missing key would fail this check just as an unchanged flag
		// would.
		assertFalse(TXShareFileUtil.getInstance().getBoolean("is_first_start", true));

		// With the flag now false, the same splash must skip the guide and open the tabs.
		SplashActivity again = launch(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainTabsActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tabsSwitchPagesAndBackTwiceLeaves() {
		MainTabsActivity tabs = launch(MainTabsActivity.class);
		TabHost tabHost = (TabHost) tabs.findViewById(android.R.id.tabhost);
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.pager);
		// One pager page for each of the four tab tags checked below.
		assertEquals(4, pager.getAdapter().getCount());
		for (String tag : new String[] { "首页", "活动", "附近", "我的" }) {
			assertNotNull(tag, shadowOf(tabHost).getSpecByTag(tag));
		}
		// Walking from tab 3 down to 0 makes every call a real change from the starting tab, so
		// the pager must follow each one.
		for (int tab = 3; tab >= 0; tab--) {
			tabHost.setCurrentTab(tab);
			assertEquals(tab, pager.getCurrentItem());
		}
		// The first back press only shows the exit hint as a toast and keeps the activity alive;
		// the second press follows at once and finishes it.
		pressBack(tabs);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());
		pressBack(tabs);
		assertTrue(tabs.isFinishing());
	}

	/**
	 * A full back key press: a down event then an up event, both stamped with the same uptime.
	 */
	private static void pressBack(MainTabsActivity activity) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
		activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
	}
}
