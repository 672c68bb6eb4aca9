/*
 * Covers the request round trip as seen from the screens. Launching the splash must end with the
 * age-and-type list stored in shared preferences. A stored token the server rejects must be
 * emptied, along with the nickname, once the sign screen has made its request.
 */
package com.quavira.qinzi;

import com.quavira.qinzi.activity.SignActivity;
import com.quavira.qinzi.activity.SplashActivity;
import com.tincent.android.util.TXShareFileUtil;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The request flow: factory, QinZiManager, TXHttpUtil, the server, EventBus, the screen. */
public class CoreTest extends AppTestCase {

	@Test
	public void requestComesBackToTheScreenWithItsTag() throws Exception {
		launch(SplashActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return TXShareFileUtil.getInstance().getString("AGE_AND_TYPES", null) != null;
			}
		});
		String types = TXShareFileUtil.getInstance().getString("AGE_AND_TYPES", null);
		// The stored JSON is the assertion message, so a failure prints what actually came back;
		// both the type with id 4 and the age list must be in it.
		assertTrue(types, types.contains("\"type_id\":4") && types.contains("age_list"));
	}

	@Test
	public void codeTwoClearsTheStoredUser() throws Exception {
		final TXShareFileUtil prefs = TXShareFileUtil.getInstance();
		// Both values are expected to become empty strings rather than be removed: the poll below
		// calls isEmpty on a null-default read, which would throw if the key were gone.
		prefs.putString("user_token", "expired");
		prefs.putString("user_nickname", "小宝");
		launch(SignActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return prefs.getString("user_token", null).isEmpty();
			}
		});
		assertEquals("", prefs.getString("user_nickname", null));
	}
}
