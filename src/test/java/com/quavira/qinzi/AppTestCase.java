package com.quavira.qinzi;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.Base64;
import com.tincent.android.util.TXHttpUtil;
import com.tincent.android.util.TXShareFileUtil;
import com.tincent.android.util.TXXXTEA;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import backend.QinZiServer;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the replacement server runs in-process (started before the application,
 * so Constant points at it) and is reset before each test; the app's requests are answered on
 * loopj's threads and delivered on the main looper, which the helpers idle while they wait.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static QinZiServer server;
	/** Requests held back by the test, let go at its end whatever happened. */
	private static CountDownLatch hold;

	@BeforeClass
	public static void startServer() {
		server = QinZiServer.start();
	}

	@Before
	public void resetState() throws Exception {
		server.reset();
		// Screens left alive by an earlier test must not receive this test's events.
		Field field = EventBus.class.getDeclaredField("defaultInstance");
		field.setAccessible(true);
		field.set(null, null);
		// As a phone with animations off: the screens' endless animations would keep the looper busy.
		ValueAnimator.setDurationScale(0f);
	}

	/**
	 * Waits for the answers to this test's requests: one answered after the next test's reset would
	 * reach that test's screens (an unknown token's code 2 logs it out).
	 */
	@After
	public void finishRequests() throws Exception {
		if (hold != null) {
			hold.countDown();
		}
		ExecutorService requests = requests();
		while (true) {
			requests.submit(() -> { }).get();
			// loopj parses an answer on a thread of its own and hands it back to the main looper
			Thread.sleep(100);
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Holds back the app's requests (they run one at a time) until the latch is counted down. */
	protected static CountDownLatch holdRequests() throws Exception {
		final CountDownLatch latch = new CountDownLatch(1);
		hold = latch;
		requests().submit(() -> {
			latch.await();
			return null;
		});
		return latch;
	}

	private static ExecutorService requests() throws Exception {
		Field field = TXHttpUtil.class.getDeclaredField("client");
		field.setAccessible(true);
		return ((AsyncHttpClient) field.get(TXHttpUtil.getInstance())).getThreadPool();
	}

	/** Idles the main looper until the condition holds, failing after ten seconds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits until a toast with this text has been shown. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** Waits until the activity starts another one, and returns its intent. */
	protected static Intent waitForStarted(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	protected static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent());
	}

	protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type,
				intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type));
		return controller.setup().get();
	}

	/** The password as the app sends it: XXTEA with the app's key, then Base64. */
	protected static String cipher(String password) {
		return Base64.encodeToString(TXXXTEA.encrypt(password.getBytes(), "YOUR_XXTEA_KEY16".getBytes()),
				Base64.NO_WRAP);
	}

	/** Creates an account on the server and stores its token as a login would. */
	protected static String login(String phone, String password) {
		String token = server.addUser(phone, cipher(password));
		TXShareFileUtil.getInstance().putString("user_token", token);
		return token;
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.performClick());
	}
}
