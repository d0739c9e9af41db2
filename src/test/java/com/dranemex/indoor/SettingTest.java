/*
 * End-to-end tests of the settings screen and the screens it opens, with the image viewer tested
 * on its own, always reached through the app's normal start from Welcome. home and loggedInMain
 * keep the main screen's controller in the static main, which the tests pause and resume so that
 * the main screen takes in changes made on other screens. open checks that the next started intent
 * targets the expected class and builds that activity. The share bindings outlive a single test,
 * so they are removed before each one.
 */
package com.dranemex.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dranemex.indoor.share.Share;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/** Settings, feedback, about and the image viewer. */
public class SettingTest extends AppTestBase {
	/**
	 * Holds the main screen built by the latest home call. Tests that came through home use it to
	 * pause and resume that screen.
	 */
	static ActivityController<MainActivity> main;

	/** Welcome → home screen; on this first run the guide covers the feed: close it. */
	static MainActivity home() {
		// Welcome starts the main screen only after some delay, so the loop idles until its intent
		// appears. The one-element array lets the lambda store the intent it found.
		Robolectric.buildActivity(Welcome.class).setup();
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = nextStarted()) != null);
		main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
		idleUntil(() -> (next[0] = nextStarted()) != null);
		GuideProject guide = Robolectric.buildActivity(GuideProject.class, next[0]).setup().get();
		guide.findViewById(R.id.ll_cancle).performClick();
		// Returns the guide's result code to the main screen as the result of the guide's intent,
		// the way the system would when the guide finishes.
		shadowOf(main.get()).receiveResult(next[0], shadowOf(guide).getResultCode(), null);
		// Pausing and resuming lets the main screen refresh after the guide closes.
		main.pause().resume();
		return main.get();
	}

	/** The home screen, then the right panel's login with the seed user. */
	static MainActivity loggedInMain() {
		home().findViewById(R.id.right_frame).findViewById(R.id.login).performClick();
		logIn(open(Login.class));
		// Resuming again lets the right panel redraw in its logged-in state.
		main.pause().resume();
		return main.get();
	}

	/** The seed user logs in on the given Login screen. */
	static void logIn(final Login login) {
		((EditText) login.findViewById(R.id.login_name)).setText("zhanglin");
		((EditText) login.findViewById(R.id.login_password)).setText("abc12345");
		login.findViewById(R.id.login).performClick();
		// Login finishes itself on success, so isFinishing marks the end of the login round trip.
		idleUntil(() -> login.isFinishing());
	}

	/** A finger's tap: unlike performClick, it reaches the listener only of a clickable view. */
	static void tap(View view) {
		// Sends a down event and then an up event at (0, 0). A view that is not clickable ignores
		// them, which is how the update row is shown to be disabled.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Idles briefly so that work the click posted gets to run.
		idleFor(100);
	}

	static <T extends Activity> T open(Class<T> type) {
		return open(type, nextStarted());
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Fails at once if the started screen is not the expected one, before building it.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The share service's bindings live as long as the process: start each test unbound. */
	@Before
	public void unbind() {
		// Both accounts are removed through the application context, so every test starts with
		// neither account bound.
		Share.removeSinaAccount(RuntimeEnvironment.getApplication());
		Share.removeTecncentAccount(RuntimeEnvironment.getApplication());
	}

	@Test
	public void settingsBindClearAndUpdate() throws Exception {
		// Offers version "2.0", newer than the app, so the update row downloads that package.
		server.setLatestVersion("2.0", "http://photo.example/download/indoor-2.0.apk", "新版本");
		MainActivity home = loggedInMain();
		File cached = new File(ApplicationEx.getInstance().getCachePath(), "img1");
		cached.getParentFile().mkdirs();
		// The cache holds one file of 3000 bytes. This shows as "2KB" because 3000 / 1024 = 2.9 is
		// rounded down to whole kilobytes.
		Files.write(cached.toPath(), new byte[3000]);
		home.findViewById(R.id.right_frame).findViewById(R.id.setting).performClick();
		Setting setting = open(Setting.class);
		// the cache size, and clearing it
		TextView cache = (TextView) setting.findViewById(R.id.showCache);
		assertEquals("2KB", cache.getText().toString());
		setting.findViewById(R.id.clear).performClick();
		assertEquals("0KB", cache.getText().toString());
		assertFalse(cached.exists());
		assertEquals("缓存已清除", texts(ShadowToast.getLatestToast().getView()).trim());
		TextView sina = (TextView) setting.findViewById(R.id.tv_sina), qq = (TextView) setting.findViewById(R.id.tv_qq);
		// binding through the share service shows the account's nickname; unbinding asks first
		setting.findViewById(R.id.shareSina).performClick();
		// Idles for the binding callback to run. The label then shows the bound account's nickname
		// instead of the service name.
		idleFor(100);
		assertEquals("SinaWeibo user", sina.getText().toString());
		setting.findViewById(R.id.shareQQ).performClick();
		idleFor(100);
		assertEquals("TencentWeibo user", qq.getText().toString());
		// Clicking a bound account asks first. Confirming unbinds only that account, and
		// cancelling leaves it bound.
		setting.findViewById(R.id.shareSina).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains(setting.getString(R.string.sinashare_cancle_bind)));
		ask.findViewById(R.id.ok).performClick();
		assertEquals("新浪微博", sina.getText().toString());
		assertEquals("TencentWeibo user", qq.getText().toString());
		setting.findViewById(R.id.shareQQ).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertEquals("TencentWeibo user", qq.getText().toString());
		setting.findViewById(R.id.shareQQ).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals("腾讯微博", qq.getText().toString());
		// the update row downloads what the server offers
		tap(setting.findViewById(R.id.update));
		// The tap enqueues exactly one download, for the offered package URL, saved under the
		// app's package file name. The row then turns invisible so it cannot be tapped again.
		ShadowDownloadManager dm = shadowOf((DownloadManager) setting.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, dm.getRequestCount());
		DownloadManager.Request request = dm.getRequest(0);
		assertEquals("http://photo.example/download/indoor-2.0.apk", shadowOf(request).getUri().toString());
		assertTrue(shadowOf(request).getDestination().toString().endsWith("/DranemexIndoor.apk"));
		assertEquals(View.INVISIBLE, setting.findViewById(R.id.update).getVisibility());
	}

	/** Records each notification's ticker: the app posts "sent" notices and cancels them at once. */
	@Implements(NotificationManager.class)
	public static class TickerShadow extends ShadowNotificationManager {
		/**
		 * Static, so the list outlives each test; the feedback test clears it first.
		 */
		static final List<String> tickers = new ArrayList<String>();

		@Implementation
		protected void notify(int id, Notification notification) {
			// String.valueOf turns a missing ticker into "null" rather than failing the notify
			// call.
			tickers.add(String.valueOf(notification.tickerText));
			// Calling through keeps the manager's normal bookkeeping, so the app's later cancel
			// still works.
			super.notify(id, notification);
		}
	}

	@Test
	@Config(shadows = TickerShadow.class)
	public void feedbackReachesServerAndInfoScreensShowTheirTexts() throws Exception {
		// Clears tickers that an earlier test may have recorded.
		TickerShadow.tickers.clear();
		home().findViewById(R.id.right_frame).findViewById(R.id.setting).performClick();
		Setting setting = open(Setting.class);
		// the server's version is the app's own: the update row takes no tap
		tap(setting.findViewById(R.id.update));
		// The server offers the app's own version here, so the row is not clickable and no
		// download request is made.
		assertEquals(0, shadowOf((DownloadManager) setting.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
		setting.findViewById(R.id.feedback).performClick();
		FeedBack feedBack = open(FeedBack.class);
		((EditText) feedBack.findViewById(R.id.input)).setText("希望能按城市筛选");
		// logged out, sending opens Login instead; logged in there, the same text is sent
		feedBack.findViewById(R.id.send).performClick();
		// Sending while logged out opens Login and posts nothing to the server.
		Login login = open(Login.class);
		assertEquals(0, server.opinions().size());
		logIn(login);
		// After logging in, the same text is sent under the seed user's id "1001", and exactly one
		// success ticker is recorded.
		feedBack.findViewById(R.id.send).performClick();
		idleUntil(() -> !TickerShadow.tickers.isEmpty());
		assertEquals("[发送成功]", TickerShadow.tickers.toString());
		assertEquals(1, server.opinions().size());
		assertEquals("1001", server.opinions().get(0).optString("uid"));
		assertEquals("希望能按城市筛选", server.opinions().get(0).optString("message"));
		// a broken answer: the progress closes and the failure is told
		answerAll("<html>");
		// With a non-JSON answer the second ticker is the failure one, and the progress dialog
		// must already be closed.
		feedBack.findViewById(R.id.send).performClick();
		idleUntil(() -> TickerShadow.tickers.size() == 2);
		assertEquals("[发送成功, 发送失败]", TickerShadow.tickers.toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Restores normal answers before the info screens open.
		online();
		setting.findViewById(R.id.publish).performClick();
		assertTrue(texts(open(Publish.class)).contains("进入我的主页——>作品,发布新作品;"));
		setting.findViewById(R.id.about).performClick();
		assertTrue(texts(open(About.class)).contains("版本 1.0"));
	}

	@Test
	public void imageViewerShowsAndSavesThePicture() {
		Robolectric.buildActivity(Welcome.class).setup();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class);
		intent.putExtra("url", "http://img.example/p/124.jpg");
		ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
		final ImageViewTouch image = (ImageViewTouch) viewer.findViewById(R.id.image);
		// The picture has loaded once the view holds a drawable, and by then the progress bar is
		// gone.
		idleUntil(() -> image.getDrawable() != null);
		assertEquals(View.GONE, viewer.findViewById(R.id.pb).getVisibility());
		// no SD card: nothing saved; with one: saved once under its md5, then found there
		View save = viewer.findViewById(R.id.bt_save);
		// External storage starts unmounted, so the first save fails with the SD card toast.
		save.performClick();
		idleUntil(() -> "图片保存失败，请检查SD卡".equals(ShadowToast.getTextOfLatestToast()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		save.performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("图片保存成功("));
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.matches("图片保存成功\\(.*/com.dranemex.indoor/pictures/[0-9a-f]{32}\\.jpg\\)"));
		// Cuts the path out of the success toast. The leading "图片保存成功(" is 7 characters and the
		// trailing ")" is 1.
		String path = toast.substring(7, toast.length() - 1);
		// Decoding the saved file gives a width equal to the shown picture's width, so the picture
		// itself was written.
		assertEquals(image.getDrawable().getIntrinsicWidth(), BitmapFactory.decodeFile(path).getWidth());
		// A second save finds the file and reports it as already saved, at the same path.
		save.performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast().equals("图片已保存(" + path + ")"));
	}

	@Test
	public void logoutClearsLoginAndAccountsOnlyWhenConfirmed() {
		MainActivity home = loggedInMain();
		home.findViewById(R.id.right_frame).findViewById(R.id.setting).performClick();
		Setting setting = open(Setting.class);
		// Binds one account first, so the logout can be seen to clear it.
		setting.findViewById(R.id.shareSina).performClick();
		idleFor(100);
		View logout = setting.findViewById(R.id.iv_logout);
		assertEquals(View.VISIBLE, logout.getVisibility());
		// cancelling keeps everything
		logout.performClick();
		// Cancelling the prompt keeps both the logout button and the logged-in state.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertEquals(View.VISIBLE, logout.getVisibility());
		assertTrue(ApplicationEx.getInstance().isLogin());
		logout.performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(texts(ask.getWindow().getDecorView()).contains(setting.getString(R.string.dialog_exit)));
		// Confirming logs out, hides the button, and unbinds the share account, whose label goes
		// back to the service name.
		ask.findViewById(R.id.ok).performClick();
		assertEquals(View.GONE, logout.getVisibility());
		assertEquals("新浪微博", ((TextView) setting.findViewById(R.id.tv_sina)).getText().toString());
		assertFalse(Share.getSinaNickName(setting).length() > 0);
		setting.findViewById(R.id.back).performClick();
		// Resuming lets the right panel show the login entry again.
		main.pause().resume();
		idleFor(100);
		assertTrue(home.findViewById(R.id.right_frame).findViewById(R.id.login) != null);
		// the next start does not log in again
		Robolectric.buildActivity(Welcome.class).setup();
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = nextStarted()) != null);
		MainActivity again = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		// A new start from Welcome stays logged out, so the logout was stored, not just applied in
		// memory.
		assertFalse(ApplicationEx.getInstance().isLogin());
		assertTrue(again.findViewById(R.id.right_frame).findViewById(R.id.login) != null);
		// logged out, the settings screen has no logout button
		again.findViewById(R.id.right_frame).findViewById(R.id.setting).performClick();
		assertEquals(View.GONE, open(Setting.class).findViewById(R.id.iv_logout).getVisibility());
	}

	@Test
	public void homeFeedFollowsTheSavedPictureMode() {
		final View list = home().findViewById(R.id.listview);
		// Big-picture mode is the default, so the first feed rows use the big item layout.
		idleUntil(() -> list.findViewById(R.id.ll_listview_bigitem) != null);
		main.get().findViewById(R.id.right_frame).findViewById(R.id.setting).performClick();
		Setting setting = open(Setting.class);
		CheckBox big = (CheckBox) setting.findViewById(R.id.isBig);
		assertTrue(big.isChecked());
		big.performClick();
		setting.findViewById(R.id.back).performClick();
		main.pause().resume();
		// After unchecking the box and resuming, the feed redraws with small items and no big
		// ones.
		idleUntil(() -> list.findViewById(R.id.rl_listview_smallitem) != null);
		assertEquals(null, list.findViewById(R.id.ll_listview_bigitem));
		// the choice is kept: the settings box and a new home screen show it
		main.get().findViewById(R.id.right_frame).findViewById(R.id.setting).performClick();
		assertFalse(((CheckBox) open(Setting.class).findViewById(R.id.isBig)).isChecked());
		// A new main screen also shows small items, so the choice was stored.
		final View list2 = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.listview);
		idleUntil(() -> list2.findViewById(R.id.rl_listview_smallitem) != null);
	}
}
