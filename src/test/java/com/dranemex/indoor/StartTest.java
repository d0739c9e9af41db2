/*
 * Robolectric tests of the app's start-up and home screen. Each test runs the launcher Welcome
 * screen, takes the Intent it starts next and builds MainActivity from that Intent, against the
 * `server` the base class supplies, whose answers the tests can change. The helpers read the home
 * ListView through its HeaderViewListAdapter: rows and row use the wrapped adapter, whose position
 * 0 is the recommend header, while footer uses the outer adapter. The list is driven by tapping
 * its footer or by sending touch events. Between app runs, state passes only through
 * SharedPreferences: tests write "logininfo" (a saved login), "packageInfo" (guidestatus) or
 * "setting" (showMode) before Welcome starts, and read "logininfo" to see when the version check
 * has landed. Welcome starts its next screen only after its own work finishes, so every hand-over
 * is waited for with idleUntil rather than read at once.
 */
package com.dranemex.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranemex.indoor.utils.DesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranemex.indoor.utils.Utils;

public class StartTest extends AppTestBase {

	/** Welcome as the launcher starts it, then the activity it hands on to. */
	static Intent startWelcome() {
		// setup() runs create, start and resume, but Welcome's work and the screen it starts come
		// later, which is why the next lines poll.
		Robolectric.buildActivity(Welcome.class).setup();
		final Intent[] next = new Intent[1];
		// A one-slot array lets the lambda keep the Intent that ended the wait, since a lambda can
		// only capture final locals. Calling nextStarted again would take the following Intent
		// instead; the drain loops below rely on each call taking one.
		idleUntil(() -> (next[0] = nextStarted()) != null);
		return next[0];
	}

	static MainActivity openMain() {
		Intent main = startWelcome();
		// Fails here whenever Welcome hands on to any other screen. Building from Welcome's own
		// Intent keeps whatever extras Welcome put there.
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, main).setup().get();
	}

	/** Waits until the home list is shown with at least n adapter rows (the recommend header is one). */
	static ListView waitRows(Activity activity, final int n) {
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		// The outer count also holds the two views the list adds around the wrapped rows, hence
		// the minus 2. So waitRows(activity, 11) passes at an outer count of 13: the recommend row
		// plus ten projects. isShown makes it also wait until the list is on screen, not just
		// filled.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - 2 >= n && list.isShown());
		return list;
	}

	/** The rows the adapter holds (header row and footer aside). */
	static int rows(ListView list) {
		// Counts only the wrapped adapter, so the recommend row is included and the added header
		// and footer views are not. For example, 21 means the recommend row plus two pages of ten.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The text of the adapter's row (0 is the recommend header). */
	static String row(ListView list, int position) {
		// Builds a fresh row view with no convertView and reads all its text, so it checks what
		// the adapter binds for that position whatever is on screen.
		return texts(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list));
	}

	/** What the list's footer shows ("" when it is hidden). */
	static String footer(ListView list) {
		// The last outer position is always the footer, since HeaderViewListAdapter places footers
		// after the wrapped rows.
		return texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
	}

	/** Taps the "查看更多" footer. */
	static void loadMore(ListView list) {
		// Checking the label first makes a test fail here when the footer is hidden or still
		// loading, rather than clicking a view that does nothing.
		assertEquals("查看更多\n", footer(list));
		// For a footer position, HeaderViewListAdapter returns the footer view itself, so this
		// click reaches the listener the list set on it.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** Pulls the list down from its top and lets go. */
	static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		// All events share one timestamp. The down at y 100 is followed by moves to 150, 200, 250,
		// 300, 350 and 400, a 300 px drag, and the up at 400 releases it.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 400; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	static void saveLogin(String name, String password) throws Exception {
		// The values are stored in the DesUtils-encrypted form the app uses. autologin true is
		// what makes Welcome try to log in, and commit rather than apply writes them before the
		// next Welcome is built.
		DesUtils des = new DesUtils();
		RuntimeEnvironment.getApplication().getSharedPreferences("logininfo", Context.MODE_PRIVATE).edit()
				.putString("login_name", des.encrypt(name)).putString("login_password", des.encrypt(password))
				.putBoolean("autologin", true).commit();
	}

	@Test
	public void welcomeOpensMainScreenWithTheServersProjects() {
		// A version newer than the installed one, so the check ends in an update offer; its text
		// and download address are checked below.
		server.setLatestVersion("2.0", "http://photo.example/app/indoor2.apk", "2.0 新增分类搜索");
		Intent main = startWelcome();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Welcome writes the "update" flag once the version answer is in. Waiting for it before
		// building MainActivity makes the offer the dialog that getLatestDialog returns below.
		idleUntil(() -> RuntimeEnvironment.getApplication().getSharedPreferences("logininfo", 0).contains("update"));
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		ListView list = waitRows(activity, 11);
		assertTrue(row(list, 1).contains("中式庭院"));
		// the update offer, whose OK hands the download to the system's download manager
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(texts(offer.getWindow().getDecorView()).contains("2.0 新增分类搜索"));
		offer.findViewById(R.id.iv_download).performClick();
		// The download button also closes the offer.
		assertFalse(offer.isShowing());
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("http://photo.example/app/indoor2.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
		// versions compare part by part as numbers: 1.10 is newer than 1.9
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.9";
		server.setLatestVersion("1.10", "http://photo.example/app/indoor110.apk", "1.10");
		// Removing the old flag makes the wait below see the result of this new check, not the one
		// left from the first run.
		activity.getSharedPreferences("logininfo", 0).edit().remove("update").commit();
		// The returned Intent is not needed; only the version check this run makes matters.
		startWelcome();
		idleUntil(() -> activity.getSharedPreferences("logininfo", 0).contains("update"));
		assertTrue(activity.getSharedPreferences("logininfo", 0).getBoolean("update", false));
	}

	@Test
	public void aScreenStartedBeforeTheAppIsReadyClosesAndRestartsTheApp() {
		// create() alone, with no Welcome run before it, is the not-ready state: the screen
		// finishes itself and starts Welcome in its place.
		FeedBack feedBack = Robolectric.buildActivity(FeedBack.class).create().get();
		assertTrue(feedBack.isFinishing());
		assertEquals(Welcome.class.getName(), nextStarted().getComponent().getClassName());
		// a screen that reads the login in its own onCreate stops there
		assertTrue(Robolectric.buildActivity(CollectActivity.class).create().get().isFinishing());
	}

	@Test
	public void homeFeedShowsRecommendGuideRefreshMoreAndPanels() {
		MainActivity activity = openMain();
		final ListView list = waitRows(activity, 11);
		// In the default row size a row includes the description "青瓦白墙";
		// centrePopupSwitchesListsInTheSavedRowSize shows it missing when showMode is false.
		assertTrue(row(list, 1).contains("中式庭院") && row(list, 1).contains("青瓦白墙"));
		// the recommend header row opens the recommended project
		View head = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		assertTrue(texts(head).contains("社区书店"));
		// the first load opens the guide; closing it gives the title bar back
		Intent guide = nextStarted();
		assertEquals(GuideProject.class.getName(), guide.getComponent().getClassName());
		// The title bar's left button stays hidden while the guide is up.
		assertFalse(activity.findViewById(R.id.rl_show_left).isShown());
		GuideProject g = Robolectric.buildActivity(GuideProject.class, guide).setup().get();
		g.findViewById(R.id.ll_cancle).performClick();
		// Robolectric does not pass results between separately built activities, so the guide's
		// result code is handed to MainActivity by hand. Only after that does the title bar come
		// back.
		shadowOf(activity).receiveResult(guide, shadowOf(g).getResultCode(), null);
		assertTrue(activity.findViewById(R.id.rl_show_left).isShown());
		head.findViewById(R.id.viewhead).performClick();
		// The header tap starts ProjectDetailActivity. Its project text arrives from the server,
		// hence the wait.
		final Activity detail = Robolectric.buildActivity(ProjectDetailActivity.class, nextStarted()).setup().get();
		idleUntil(() -> texts(detail).contains("书架环绕阅读区"));
		// more, then pull to refresh back to the first page
		loadMore(list);
		// Two pages of ten plus the recommend row; row 11 is the first project of page two.
		idleUntil(() -> rows(list) == 21);
		assertTrue(row(list, 11).contains("律师事务所"));
		pullDown(list);
		// The loading text appears as soon as the finger lifts, before any answer is handled.
		assertTrue(texts(list).contains("正在加载..."));
		// A refresh goes back to page one only: 11 rows again, with the header back to its idle
		// "下拉刷新" text.
		idleUntil(() -> rows(list) == 11 && texts(list).contains("下拉刷新"));
		// the side panels open from the title bar
		activity.findViewById(R.id.rl_show_left).performClick();
		assertTrue(activity.findViewById(R.id.left_frame).isShown());
		// Toggles the left panel shut again. The asserts after it show that opening the right
		// panel leaves the left one hidden.
		activity.findViewById(R.id.rl_show_left).performClick();
		activity.findViewById(R.id.rl_show_right).performClick();
		assertTrue(activity.findViewById(R.id.right_frame).isShown());
		assertFalse(activity.findViewById(R.id.left_frame).isShown());
		// BACK once: the toast (a second press would exit the JVM)
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// the guide shows only once
		while (nextStarted() != null) {
		}
		// A fresh MainActivity built without Welcome's Intent. The wait and the second of idle
		// time give it the chance to start a guide if the first run's flag were not remembered.
		waitRows(Robolectric.buildActivity(MainActivity.class).setup().get(), 11);
		idleFor(1000);
		assertNull(nextStarted());
	}

	@Test
	public void aBigRowIsSizedFromItsOwnPicture() {
		MainActivity activity = openMain();
		ListView list = waitRows(activity, 11);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// the first two projects' pictures load; the second row, bound again once the (weak) memory
		// cache has lost them, is sized before its picture comes back
		rows.getView(1, null, list);
		rows.getView(2, null, list);
		ProjectDetailTest.settle();
		ImageLoader.getInstance().clearMemoryCache();
		View picture = rows.getView(2, null, list).findViewById(R.id.iv_head);
		// The expected width is the screen width less 20 dp in pixels. For example, on a 480 px
		// wide screen at density 1.5 that is 480 - 30 = 450.
		assertEquals(ApplicationEx.getInstance().getScreenWidth() - Utils.dip2px(activity, 20), picture.getLayoutParams().width);
	}

	@Test
	public void autoLoginBranches() throws Exception {
		// accepted: sign-in coins, profile header, main screen with the logged-in panel
		saveLogin("zhanglin", "abc12345");
		Intent main = startWelcome();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The sign-in result is a toast with its own view, so its text is read from the
		// tv_sign_text view inside it.
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("签到成功,获得5筑龙币!",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_sign_text)).getText().toString());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		activity.findViewById(R.id.rl_show_right).performClick();
		// A second of idle time so the panel's user data can load.
		idleFor(1000);
		assertTrue(texts(activity.findViewById(R.id.right_frame)).contains("zhanglin"));
		// refused: the error dialog; its first button leads to Login
		ApplicationEx.getInstance().setLoginInfo(null);
		// The same name with a wrong password, which the server refuses.
		saveLogin("zhanglin", "wrong");
		Robolectric.buildActivity(Welcome.class).setup();
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_login).performClick();
		assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
		// ...and its second to the main screen, logged out
		Robolectric.buildActivity(Welcome.class).setup();
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_cancel).performClick();
		main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The default passed is true, so false here proves that cancel wrote autologin off, rather
		// than the key simply being absent.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("logininfo", 0).getBoolean("autologin", true));
		activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		assertFalse(ApplicationEx.getInstance().isLogin());
		activity.findViewById(R.id.rl_show_right).performClick();
		assertFalse(texts(activity.findViewById(R.id.right_frame)).contains("zhanglin"));
		// a broken answer: the alert, as without network
		saveLogin("zhanglin", "abc12345");
		// Every answer becomes "<html>", which is not JSON. The login saved just before is a good
		// one, so only the broken body can cause the alert.
		answerAll("<html>");
		Robolectric.buildActivity(Welcome.class).setup();
		idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录失败,请检查网络"));
		online();
		// no network: the alert and nothing else
		while (nextStarted() != null) {
		}
		// After the reset, getLatestDialog can only return a dialog that this Welcome shows.
		ShadowDialog.reset();
		// A null active network is how the app is made to see no connection.
		shadowOf((android.net.ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(texts(alert.getWindow().getDecorView()).contains("网络异常,请检查网络链接"));
		// Three seconds of idle with nothing started shows that Welcome neither logs in nor moves
		// on while offline.
		idleFor(3000);
		assertNull(nextStarted());
		alert.findViewById(R.id.ok).performClick();
		// OK on the alert closes Welcome.
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void loadMoreStopsAtTheLastPageAndThePageCap() {
		// The controller is kept so the activity can be paused and resumed later.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, startWelcome()).setup();
		final ListView list = waitRows(c.get(), 11);
		loadMore(list);
		idleUntil(() -> rows(list) == 21);
		loadMore(list);
		// Page three holds only four projects: 21 + 4 = 25.
		idleUntil(() -> rows(list) == 25);
		// page 4 is empty: the footer goes
		loadMore(list);
		// An empty fourth page hides the footer, so its text reads "".
		idleUntil(() -> footer(list).isEmpty());
		// back on the screen the footer returns, but a fifth page is never asked for
		c.pause().resume();
		loadMore(list);
		// Read at once, with no idle time: the tap hides the footer again and asks for no fifth
		// page, so the rows stay at 25.
		assertEquals("", footer(list));
		assertEquals(25, rows(list));
	}

	/** Picks an entry of the title pop-up (0 projects, 1 recommended works, 2 all works) and lets it load. */
	static void pick(MainActivity activity, int pos) {
		// Opens the title pop-up. Robolectric keeps the latest PopupWindow on the application's
		// shadow, which is how its list is reached.
		activity.findViewById(R.id.rl_show_center).performClick();
		ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.group_list);
		// performItemClick needs the row view, so it is made with getView; pos doubles as the row
		// id.
		choices.performItemClick(choices.getAdapter().getView(pos, null, choices), pos, pos);
		ProjectDetailTest.settle();
	}

	@Test
	public void aFailedLoadRefreshOrMoreGivesTheListBack() throws Exception {
		// guidestatus 1 stops the first load from starting the guide.
		RuntimeEnvironment.getApplication().getSharedPreferences("packageInfo", 0).edit().putInt("guidestatus", 1).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, startWelcome()).setup().get();
		final ListView list = waitRows(activity, 11);
		// no network: more and refresh stop their spinners
		offline();
		loadMore(list);
		// The failed page shows a toast and puts the footer back to "查看更多" instead of leaving it
		// loading.
		idleUntil(() -> "网络异常，请检查网络!".equals(ShadowToast.getTextOfLatestToast()));
		idleUntil(() -> footer(list).equals("查看更多\n"));
		// ...and the page that failed comes next
		online();
		loadMore(list);
		// The retried page is page two, not page three: row 11 is the same project a first
		// successful "more" brings.
		idleUntil(() -> rows(list) == 21);
		assertTrue(row(list, 11).contains("律师事务所"));
		offline();
		pullDown(list);
		assertTrue(texts(list).contains("正在加载..."));
		// A failed refresh only returns the header to "下拉刷新"; the rows already shown stay.
		idleUntil(() -> texts(list).contains("下拉刷新"));
		// a first load that fails (no network, an error answer, an empty page) shows the list
		pick(activity, 1);
		assertTrue(list.isShown());
		// Every answer now carries errNo 1, an error from the server.
		answerAll("{\"errNo\":\"1\"}");
		pick(activity, 0);
		assertTrue(list.isShown());
		// An answer that succeeds but holds no rows, for the all-works list.
		answerAll("{\"errNo\":\"0\",\"result\":{\"list\":[]}}");
		pick(activity, 2);
		assertTrue(list.isShown());
		// pulling down then loads the list
		online();
		pullDown(list);
		// After online(), a pull loads the all-works list chosen last. It has 7 rows, the same
		// count that list reaches in centrePopupSwitchesListsInTheSavedRowSize.
		idleUntil(() -> rows(list) == 7 && texts(list).contains("下拉刷新"));
	}

	@Test
	public void centrePopupSwitchesListsInTheSavedRowSize() {
		// showMode false is the small row size, in which a row shows the type "住宅" but not the
		// description.
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit().putBoolean("showMode", false).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("packageInfo", 0).edit().putInt("guidestatus", 1).commit();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, startWelcome()).setup();
		MainActivity activity = c.get();
		final ListView list = waitRows(activity, 11);
		assertTrue(row(list, 1).contains("住宅"));
		assertFalse(row(list, 1).contains("青瓦白墙"));
		String[] titles = { "原创推荐", "全部作品", "图酷精选" };
		String[] firsts = { "办公室前台", "餐厅灯光", "中式庭院" };
		int[] counts = { 4, 7, 11 };
		for (int i = 0; i < 3; i++) {
			activity.findViewById(R.id.rl_show_center).performClick();
			PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(pop.isShowing());
			ListView choices = (ListView) pop.getContentView().findViewById(R.id.group_list);
			// pos runs 1, 2, 0, so the loop visits recommended works, then all works, and ends
			// back on projects: i = 2 picks pos 0, "图酷精选", with 11 rows.
			int pos = (i + 1) % 3;
			choices.performItemClick(choices.getAdapter().getView(pos, null, choices), pos, pos);
			// Picking an entry dismisses the pop-up.
			assertFalse(pop.isShowing());
			assertEquals(titles[i], ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());
			final int n = counts[i];
			idleUntil(() -> rows(list) == n && list.isShown());
			assertTrue(row(list, 1).contains(firsts[i]));
		}
		// Switching lists started no other screen, and guidestatus kept the guide away.
		assertNull(nextStarted());
		// big pictures chosen in the settings: back on the home screen the list reloads in big rows
		activity.findViewById(R.id.rl_show_right).performClick();
		activity.findViewById(R.id.right_frame).findViewById(R.id.setting).performClick();
		Setting setting = Robolectric.buildActivity(Setting.class, nextStarted()).setup().get();
		// Pausing MainActivity while Setting changes the size matches Setting being on top. The
		// resume is what makes the list reload in the new size.
		c.pause();
		setting.findViewById(R.id.isBig).performClick();
		c.resume();
		// The description in row 1 shows the rows are now big ones.
		idleUntil(() -> rows(list) == 11 && row(list, 1).contains("青瓦白墙"));
	}
}
