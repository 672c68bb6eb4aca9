/*
 * Robolectric tests that drive the account screens end to end against the test server held by the
 * base class. Each test launches activities, types into fields, clicks views, then waits for
 * toasts, started intents or stored preferences. Helpers find views in decor views and login
 * pages, read preferences through TXShareFileUtil, collect EventBus response tags, and deliver
 * camera or album results by hand with receiveResult. Several steps depend on order: an answer
 * must arrive before a later step reads the preference it stores.
 */
package com.quavira.qinzi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavira.qinzi.activity.AboutPuTongActivity;
import com.quavira.qinzi.activity.BindingPhoneActivity;
import com.quavira.qinzi.activity.FeedBackActivity;
import com.quavira.qinzi.activity.ForgetPasswordActivity;
import com.quavira.qinzi.activity.LoginRegisterActivity;
import com.quavira.qinzi.activity.MainTabsActivity;
import com.quavira.qinzi.activity.PerfactDataActivity;
import com.quavira.qinzi.activity.PersonInfoActivity;
import com.quavira.qinzi.activity.SettingActivity;
import com.quavira.qinzi.activity.UpdateNameActivity;
import com.quavira.qinzi.activity.UpdatePasswordActivity;
import com.quavira.qinzi.activity.UpdatePhoneActivity;
import com.quavira.qinzi.customer.DatePickDialog;
import com.quavira.qinzi.customer.SelectGenderDialog;
import com.tincent.ImageLibray.ImageBucketActivity;
import com.tincent.android.http.TXResponseEvent;
import com.tincent.android.util.TXShareFileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs: register, log in, third-party login, forgotten password, personal info, settings. */
public class AccountJobsTest extends AppTestCase {

	/** An 8×8 PNG, as a photo the camera or the album would give. */
	private static final byte[] PNG = Base64.decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR42mMwTjvzHx9mGBkKAJBamQFnNtdYAAAAAElFTkSuQmCC", 0);

	/** Tags of the answers the screens received; registered after them, so told after them. */
	public static class Answers {
		/**
		 * Tags in arrival order; duplicates are kept, and contains is enough for the waits here.
		 */
		final List<String> tags = new ArrayList<String>();

		/**
		 * This EventBus finds handlers by the onEventMainThread name; taking Object means every
		 * posted event arrives, and only response events are recorded.
		 */
		public void onEventMainThread(Object event) {
			if (event instanceof TXResponseEvent) {
				tags.add(((TXResponseEvent) event).requestTag);
			}
		}
	}

	@Test
	public void registerThenCompleteTheProfile() throws Exception {
		// setup() takes the activity through create, start and resume, so the Mine tab is showing
		// before its login button is clicked.
		ActivityController<MainTabsActivity> tabs = Robolectric.buildActivity(MainTabsActivity.class).setup();
		final LoginRegisterActivity login = openLogin(tabs.get());
		login.findViewById(R.id.radioBtnRegister).performClick();
		// The register radio button switches the pager to page 1.
		assertEquals(1, ((ViewPager) login.findViewById(R.id.vpLoginOrRegister)).getCurrentItem());
		View reg = page(login, 1);
		String code = sendCode(reg, "13800000001");
		// After the code is sent the button counts down from 60 and is disabled; one second of
		// looper time later it reads 59s.
		assertEquals("60s", text(reg, R.id.txtGetVCord));
		assertFalse(reg.findViewById(R.id.txtGetVCord).isEnabled());
		// idleFor advances the paused main looper's clock, so the once-a-second countdown post
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59s", text(reg, R.id.txtGetVCord));
		type(reg, R.id.editVcord, code);
		type(reg, R.id.editPossword, "abc123");
		type(reg, R.id.editAgainPossword, "abc123");
		click(reg, R.id.btnRegister);
		Intent next = waitForStarted(login);
		assertEquals(PerfactDataActivity.class.getName(), next.getComponent().getClassName());
		// Registering stores a token before the profile screen opens.
		assertFalse(pref("user_token").isEmpty());
		assertTrue(login.isFinishing());

		final PerfactDataActivity data = launch(PerfactDataActivity.class, next);
		// Registered only now, so it records answers from the profile screen onwards, such as
		// UPLOADIMG.
		Answers answers = listen();
		click(root(data), R.id.imageHead);
		click(ShadowDialog.getLatestDialog(), R.id.txtChoosePhoto);
		// The album lists the public pictures folder, so the file must exist there before the
		// album intent is answered.
		write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "baby.png"));
		pickFromAlbum(data, waitForStarted(data));
		waitForAnswer(answers, "UPLOADIMG");
		type(root(data), R.id.editName, "豆豆");
		click(root(data), R.id.editBabyAge);
		// Confirming without moving the pickers stores today as the birthday, checked below, which
		// reads as 0月.
		click(ShadowDialog.getLatestDialog(), R.id.btnYes);
		assertEquals("0月", text(root(data), R.id.editBabyAge));
		click(root(data), R.id.editBabySex);
		click(ShadowDialog.getLatestDialog(), R.id.btnMan);
		assertEquals("男宝", text(root(data), R.id.editBabySex));
		click(root(data), R.id.btnSubmitData);
		waitForToast("提交成功");
		assertTrue(data.isFinishing());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, pref("user_birthday"));
		assertEquals("豆豆", pref("user_nickname"));
		assertEquals("13800000001", pref("user_phone"));

		// Event 1 refreshes the Mine tab from the server: the uploaded head, the sex.
		waitFor(() -> pref("user_head").contains("/upload/") && pref("user_sex").equals("0"));
		// Pausing and resuming the tabs so the Mine tab is checked after a fresh resume.
		tabs.pause().resume();
		View mine = root(tabs.get());
		assertEquals(View.GONE, mine.findViewById(R.id.btnLogin).getVisibility());
		assertEquals("豆豆", text(mine, R.id.txtBabyName));
		assertEquals("男宝", text(mine, R.id.txtBabySex));
		// A birthday of today shows as 0天 on the tab, while the profile screen showed 0月.
		assertEquals("0天", text(mine, R.id.txtBabyBrithday));
	}

	@Test
	public void logInWithPhoneAndPassword() throws Exception {
		// The account exists before the app starts, with its password stored in ciphered form.
		server.addUser("13800000002", cipher("secret1"));
		// The push id stored before login should reach the server under the new token, as the wait
		// below checks.
		TXShareFileUtil.getInstance().putString("push_id", "cid-2");
		ActivityController<MainTabsActivity> tabs = Robolectric.buildActivity(MainTabsActivity.class).setup();
		logIn(openLogin(tabs.get()), "13800000002", "secret1");
		assertFalse(pref("user_token").isEmpty());
		assertEquals("2", pref("user_sex"));
		// The push id reaches the server asynchronously, so it is awaited rather than asserted at
		// once.
		waitFor(() -> "cid-2".equals(server.pushId(pref("user_token"))));
		tabs.pause().resume();
		final View mine = root(tabs.get());
		waitFor(() -> !text(mine, R.id.txtBabyName).isEmpty());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.txtBabyName).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.btnLogin).getVisibility());
		// A stored sex of "2" shows as 保密, and no birthday shows as 年龄未知.
		assertEquals("保密", text(mine, R.id.txtBabySex));
		assertEquals("年龄未知", text(mine, R.id.txtBabyBrithday));
	}

	@Test
	public void thirdPartyLoginBindsAPhone() throws Exception {
		LoginRegisterActivity login = launch(LoginRegisterActivity.class);
		// WeChat login of an unknown account opens the binding screen and already stores a token.
		click(page(login, 0), R.id.txtWXLogin);
		Intent bind = waitForStarted(login);
		assertEquals(BindingPhoneActivity.class.getName(), bind.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertFalse(pref("user_token").isEmpty());

		BindingPhoneActivity binding = launch(BindingPhoneActivity.class, bind);
		String code = sendCode(root(binding), "13800000003");
		type(root(binding), R.id.editVcord, code);
		type(root(binding), R.id.editPossword, "wx1234");
		type(root(binding), R.id.editAgainPossword, "wx1234");
		click(root(binding), R.id.btnRegister);
		assertEquals(PerfactDataActivity.class.getName(), waitForStarted(binding).getComponent().getClassName());
		assertEquals("13800000003", pref("user_phone"));
		assertTrue(binding.isFinishing());

		// The bound account: WeChat now logs straight in, and so do the phone and password.
		login = launch(LoginRegisterActivity.class);
		click(page(login, 0), R.id.txtWXLogin);
		final LoginRegisterActivity again = login;
		waitFor(() -> again.isFinishing());
		// The second WeChat login finishes the screen without starting anything, because the
		// account now has a phone.
		assertNull(shadowOf(login).getNextStartedActivity());
		logIn(launch(LoginRegisterActivity.class), "13800000003", "wx1234");

		// QQ and Weibo are accounts of their own, each asked for a phone.
		for (int button : new int[] { R.id.txtQQLogin, R.id.txtSinaLogin }) {
			login = launch(LoginRegisterActivity.class);
			click(page(login, 0), button);
			assertEquals(BindingPhoneActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
		}
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		server.addUser("13800000004", cipher("old111"));
		LoginRegisterActivity login = launch(LoginRegisterActivity.class);
		click(page(login, 0), R.id.txtForgetPassword);
		ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class, waitForStarted(login));
		String code = sendCode(root(forget), "13800000004");
		assertEquals("60s", text(root(forget), R.id.txtGetVCord));
		// The countdown reaches 0s while still disabled; one more second restores 获取验证码 and
		// enables the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("0s", text(root(forget), R.id.txtGetVCord));
		assertFalse(forget.findViewById(R.id.txtGetVCord).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("获取验证码", text(root(forget), R.id.txtGetVCord));
		assertTrue(forget.findViewById(R.id.txtGetVCord).isEnabled());
		type(root(forget), R.id.editVcord, code);
		type(root(forget), R.id.editPossword, "new222");
		type(root(forget), R.id.editAgainPossword, "new222");
		click(root(forget), R.id.btnSubmitForgetPw);
		waitForToast("修改成功");
		assertTrue(forget.isFinishing());
		// Reuses the first login screen, as only the forget screen was finished.
		logIn(login, "13800000004", "new222");
		assertFalse(pref("user_token").isEmpty());
	}

	@Test
	public void personInfoChangesShowOnTheMineTab() throws Exception {
		login("13800000005", "pass55");
		// Reports external storage as mounted before the screens that use it start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<MainTabsActivity> tabs = Robolectric.buildActivity(MainTabsActivity.class).setup();
		final View mine = root(tabs.get());
		// Waits for the tab's profile answer so the stored sex is in before the info screen reads
		// it.
		waitFor(() -> pref("user_sex").equals("2"));
		click(mine, R.id.imageHead);
		Intent open = waitForStarted(tabs.get());
		// No nickname is stored yet, so the intent carries an empty userName.
		assertEquals("", open.getStringExtra("userName"));
		final PersonInfoActivity info = launch(PersonInfoActivity.class, open);
		assertEquals("保密", text(root(info), R.id.txtSex));
		assertEquals("年龄未知", text(root(info), R.id.txtAge));

		// Head image from the camera.
		click(root(info), R.id.rlModifyHeadImg);
		click(ShadowDialog.getLatestDialog(), R.id.txtTakePhoto);
		Intent camera = waitForStarted(info);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes the photo at the path the camera intent asked for, then returns RESULT_OK with no
		// data, so the screen must read that file.
		write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		waitForToast("修改成功");
		waitFor(() -> pref("user_head").contains("/upload/"));

		// Nickname on its own screen.
		click(root(info), R.id.rlModifyName);
		Intent name = waitForStarted(info);
		final UpdateNameActivity update = launch(UpdateNameActivity.class, name);
		assertEquals(text(root(info), R.id.txtName), text(root(update), R.id.editName));
		type(root(update), R.id.editName, "乐乐");
		click(root(update), R.id.btnSubmit);
		waitFor(() -> update.isFinishing());
		// Hands the name screen's result to the info screen, since each screen here is launched on
		// its own.
		shadowOf(info).receiveResult(name, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
		assertEquals("乐乐", text(root(info), R.id.txtName));
		waitFor(() -> text(mine, R.id.txtBabyName).equals("乐乐"));

		// The age row opens the date dialog; the earliest year is picked.
		click(root(info), R.id.rlSelectAge);
		Dialog date = ShadowDialog.getLatestDialog();
		assertTrue(date instanceof DatePickDialog);
		final TextView title = (TextView) date.findViewById(R.id.txtDialogTitle);
		// For a current year Y the title is expected to read (Y − 1980)岁 once the year picker is
		// at its first item.
		final String years = (Calendar.getInstance().get(Calendar.YEAR) - 1980) + "岁";
		// Drags the year picker far down, to its first item.
		fling(date.findViewById(R.id.pvYear));
		waitFor(() -> title.getText().toString().equals(years));
		click(date, R.id.btnYes);
		assertEquals(years, text(root(info), R.id.txtAge));
		waitFor(() -> text(mine, R.id.txtBabyBrithday).equals(years));

		// The gender row opens the gender dialog.
		click(root(info), R.id.rlGender);
		Dialog gender = ShadowDialog.getLatestDialog();
		assertTrue(gender instanceof SelectGenderDialog);
		click(gender, R.id.btnWoman);
		assertEquals("女宝", text(root(info), R.id.txtSex));

		waitFor(() -> text(mine, R.id.txtBabySex).equals("女宝"));
		assertEquals("乐乐", text(mine, R.id.txtBabyName));
		assertEquals(years, text(mine, R.id.txtBabyBrithday));

		// With an age stored, a change of month alone keeps the year that the age gives.
		TXShareFileUtil.getInstance().putString("user_age", "5");
		PersonInfoActivity again = launch(PersonInfoActivity.class, open);
		click(root(again), R.id.rlSelectAge);
		Dialog stored = ShadowDialog.getLatestDialog();
		fling(stored.findViewById(R.id.pvMonth));
		assertEquals("5岁", ((TextView) stored.findViewById(R.id.txtDialogTitle)).getText().toString());
	}

	@Test
	public void passwordAndPhoneChangeFromSettings() throws Exception {
		login("13800000006", "pass66");
		SettingActivity settings = launch(SettingActivity.class);
		click(root(settings), R.id.rlUpdaePassword);
		final UpdatePasswordActivity password = launch(UpdatePasswordActivity.class, waitForStarted(settings));
		type(root(password), R.id.editOldPassword, "pass66");
		type(root(password), R.id.editPossword, "pass77");
		type(root(password), R.id.editAgainPossword, "pass77");
		click(root(password), R.id.btnSubmitUpdatePw);
		waitFor(() -> password.isFinishing());
		// Read once the screen has finished, so it is the latest toast shown.
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		click(root(settings), R.id.rlUpdaePhone);
		final UpdatePhoneActivity phone = launch(UpdatePhoneActivity.class, waitForStarted(settings));
		type(root(phone), R.id.editOldPhone, "13800000006");
		String code = sendCode(root(phone), "13900000006");
		type(root(phone), R.id.editVcord, code);
		click(root(phone), R.id.btnSubmitUpdatePhone);
		waitFor(() -> phone.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// Clearing the token logs out locally before logging in with the new phone and the changed
		// password.
		TXShareFileUtil.getInstance().putString("user_token", "");
		logIn(launch(LoginRegisterActivity.class), "13900000006", "pass77");
	}

	@Test
	public void settingsClearTheCacheTakeFeedbackShowTheVersionAndLogOut() throws Exception {
		login("13800000007", "pass77");
		write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin"));
		final SettingActivity settings = launch(SettingActivity.class);
		// The file written into the cache folder makes the shown size non-zero.
		assertFalse(text(root(settings), R.id.txtCacheTip).equals("0.0Byte"));
		click(root(settings), R.id.rlCleanCache);
		click(ShadowDialog.getLatestDialog(), R.id.btn_yes);
		assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
		// An emptied cache reads 0.0Byte, and a second clean only reports 目前应用没有缓存.
		assertEquals("0.0Byte", text(root(settings), R.id.txtCacheTip));
		click(root(settings), R.id.rlCleanCache);
		assertEquals("目前应用没有缓存", ShadowToast.getTextOfLatestToast());

		click(root(settings), R.id.txtFeedback);
		FeedBackActivity feedback = launch(FeedBackActivity.class, waitForStarted(settings));
		type(root(feedback), R.id.editFeedback, "希望多些周末活动");
		type(root(feedback), R.id.editMobile, "13800000007");
		click(root(feedback), R.id.btnSubmit);
		waitForToast("反馈成功");
		assertTrue(feedback.isFinishing());

		click(root(settings), R.id.txtAboutPuTong);
		AboutPuTongActivity about = launch(AboutPuTongActivity.class, waitForStarted(settings));
		assertEquals("Version 1.0", text(root(about), R.id.txtVersion));

		// Log out from the settings the Mine tab opens; the left button reads 确定.
		ActivityController<MainTabsActivity> tabs = Robolectric.buildActivity(MainTabsActivity.class).setup();
		final View mine = root(tabs.get());
		waitFor(() -> !text(mine, R.id.txtBabyName).isEmpty());
		// With a token stored the tab shows a name at once; its USER_INFO answer (user_sex "2") must be
		// in before logging out, or it could store the profile again after LOGIN_OUT cleared it.
		waitFor(() -> pref("user_sex").equals("2"));
		click(mine, R.id.btnSetting);
		final SettingActivity fromMine = launch(SettingActivity.class, waitForStarted(tabs.get()));
		click(root(fromMine), R.id.txtExitLogin);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// In this dialog btn_no carries 确定 and confirms the logout.
		assertEquals("确定", ((TextView) confirm.findViewById(R.id.btn_no)).getText().toString());
		click(confirm, R.id.btn_no);
		Intent next = waitForStarted(fromMine);
		assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(fromMine.isFinishing());
		// Every profile key is cleared to "", while user_age reads "0".
		for (String key : new String[] { "user_token", "user_sex", "user_birthday", "user_nickname", "user_head", "user_phone" }) {
			assertEquals(key, "", pref(key));
		}
		assertEquals("0", pref("user_age"));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.btnLogin).getVisibility());
		// Logged out, the tab shows the login button again and hides the name with INVISIBLE
		// rather than GONE.
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.txtBabyName).getVisibility());

		SettingActivity loggedOut = launch(SettingActivity.class);
		// Without a token the settings screen hides the account rows and the logout entry.
		assertEquals(View.GONE, loggedOut.findViewById(R.id.llUserOperate).getVisibility());
		assertEquals(View.GONE, loggedOut.findViewById(R.id.txtExitLogin).getVisibility());
	}

	@Test
	public void formChecksStopBeforeAnyRequest() throws Exception {
		LoginRegisterActivity login = launch(LoginRegisterActivity.class);
		View reg = page(login, 1);
		// A seven-digit number is rejected on the device: a toast appears and the button keeps its
		// text.
		type(reg, R.id.editPhone, "1380000");
		click(reg, R.id.txtGetVCord);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertEquals("获取验证码", text(reg, R.id.txtGetVCord));
		type(reg, R.id.editPhone, "13800000008");
		type(reg, R.id.editPossword, "abc123");
		click(reg, R.id.btnRegister);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.editVcord, "123456");
		type(reg, R.id.editAgainPossword, "abc124");
		click(reg, R.id.btnRegister);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		// Null shows the server never received a code request for the short number.
		assertNull(server.lastCode("1380000"));

		// The profile after registering: the name is asked for; skipping closes it.
		PerfactDataActivity data = launch(PerfactDataActivity.class);
		click(root(data), R.id.btnSubmitData);
		assertEquals("宝宝小名不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(data.isFinishing());
		click(root(data), R.id.txtSpik);
		assertTrue(data.isFinishing());
	}

	@Test
	public void serverRefusalsAreShown() throws Exception {
		login("13800000009", "right9");
		// Clears the token to log out locally while the account stays on the server.
		TXShareFileUtil.getInstance().putString("user_token", "");
		LoginRegisterActivity login = launch(LoginRegisterActivity.class);
		type(page(login, 0), R.id.editPhone, "13800000009");
		type(page(login, 0), R.id.editPossword, "wrong9");
		click(page(login, 0), R.id.btnLogin);
		waitForToast("密码错误");
		assertTrue(pref("user_token").isEmpty());

		View reg = page(login, 1);
		String code = sendCode(reg, "13800000010");
		// Changes only the first digit so the code keeps its length but is wrong: "1234" becomes
		// "2234", and any other lead digit becomes 1.
		type(reg, R.id.editVcord, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		type(reg, R.id.editPossword, "abc123");
		type(reg, R.id.editAgainPossword, "abc123");
		click(reg, R.id.btnRegister);
		waitForToast("验证码错误");
		assertFalse(login.isFinishing());

		ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class);
		type(root(forget), R.id.editPhone, "13800000011");
		click(root(forget), R.id.txtGetVCord);
		waitForToast("该手机号未注册");

		login("13800000012", "right12");
		UpdatePasswordActivity password = launch(UpdatePasswordActivity.class);
		type(root(password), R.id.editOldPassword, "wrong12");
		type(root(password), R.id.editPossword, "new12");
		type(root(password), R.id.editAgainPossword, "new12");
		click(root(password), R.id.btnSubmitUpdatePw);
		waitForToast("原密码错误");
		assertFalse(password.isFinishing());
	}

	@Test
	public void failedBindingLogsOut() throws Exception {
		ActivityController<MainTabsActivity> tabs = Robolectric.buildActivity(MainTabsActivity.class).setup();
		LoginRegisterActivity login = openLogin(tabs.get());
		click(page(login, 0), R.id.txtQQLogin);
		BindingPhoneActivity binding = launch(BindingPhoneActivity.class, waitForStarted(login));
		assertFalse(pref("user_token").isEmpty());
		tabs.pause().resume();
		final View mine = root(tabs.get());
		assertEquals(View.GONE, mine.findViewById(R.id.btnLogin).getVisibility());
		String code = sendCode(root(binding), "13800000013");
		type(root(binding), R.id.editVcord, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		type(root(binding), R.id.editPossword, "qq1234");
		type(root(binding), R.id.editAgainPossword, "qq1234");
		click(root(binding), R.id.btnRegister);
		waitForToast("验证码错误");
		// The failed bind clears the token from the earlier QQ login, and the tab shows the login
		// button again.
		assertTrue(pref("user_token").isEmpty());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.btnLogin).getVisibility());
	}

	// ---- helpers ----

	private static String pref(String key) {
		// Missing keys read as "", so isEmpty covers both unset and cleared values.
		return TXShareFileUtil.getInstance().getString(key, "");
	}

	private static View root(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** A page of the login screen: 0 login, 1 register (FragmentPagerAdapter's tags). */
	private static View page(LoginRegisterActivity activity, int position) {
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; a page
		// not yet created gives null here and getView throws.
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vpLoginOrRegister + ":" + position).getView();
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private static void click(View root, int id) {
		// performClick returns false when the view has no click listener, so the assert fails on a
		// dead button.
		assertTrue(root.findViewById(id).performClick());
	}

	private static void click(Dialog dialog, int id) {
		assertTrue(dialog.findViewById(id).performClick());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static Answers listen() {
		Answers answers = new Answers();
		EventBus.getDefault().register(answers);
		return answers;
	}

	private static void waitForAnswer(final Answers answers, final String tag) throws Exception {
		waitFor(() -> answers.tags.contains(tag));
	}

	/** The Mine tab's 登录 opens the login screen. */
	private static LoginRegisterActivity openLogin(MainTabsActivity tabs) throws Exception {
		click(root(tabs), R.id.btnLogin);
		return launch(LoginRegisterActivity.class, waitForStarted(tabs));
	}

	/** Logs in on the login page; the screen closes once the token is stored. */
	private static void logIn(final LoginRegisterActivity login, String phone, String password) throws Exception {
		View page = page(login, 0);
		type(page, R.id.editPhone, phone);
		type(page, R.id.editPossword, password);
		click(page, R.id.btnLogin);
		waitFor(() -> login.isFinishing());
		assertFalse(pref("user_token").isEmpty());
	}

	/** 获取验证码 on a form; returns the code the server sent. */
	private static String sendCode(View form, String phone) throws Exception {
		type(form, R.id.editPhone, phone);
		// Reset so the awaited toast must come from this click and not an earlier send.
		ShadowToast.reset();
		click(form, R.id.txtGetVCord);
		waitForToast("验证码已发送请稍候");
		// Read after the toast, by which point the server holds the code for this phone.
		return server.lastCode(phone);
	}

	private static void write(File file) throws Exception {
		// Creates missing folders such as the public pictures folder or the camera's output
		// folder.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(PNG);
		out.close();
	}

	/** The album lists the pictures; tapping the first answers the screen that asked. */
	private static void pickFromAlbum(Activity asker, Intent album) {
		ImageBucketActivity bucket = launch(ImageBucketActivity.class, album);
		// The list is taken as the first child of the first child of the content view, so a change
		// to the album layout breaks this lookup.
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) bucket.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// Exactly one entry, the picture written before the album opened.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertTrue(bucket.isFinishing());
		shadowOf(asker).receiveResult(album, shadowOf(bucket).getResultCode(), shadowOf(bucket).getResultIntent());
	}

	/** Drags the picker far down, to its first item. */
	private static void fling(View picker) {
		long t = SystemClock.uptimeMillis();
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A 100000 px move runs the picker's drag loop down to its first item, where the offset is
		// clamped; the release then starts the snap.
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 100000, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 100000, 0));
		// Gives the main looper 100 ms so work posted after the release runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
