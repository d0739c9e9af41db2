/*
 * Drives the app in Robolectric from its splash screen to the home feed, then opens project and
 * work detail screens by tapping feed rows and checks their headers, pages and tool bars against
 * what the test server answers. Most tests follow one path: home() builds the main screen, tab()
 * switches the feed to works, and tapRow() returns the intent the tap started. Then launch() or
 * open() build the detail and wait for its header, and tool(), toggle(), row() and currentPage()
 * read and drive it. Started intents are read in order from the shared nextStarted queue, so
 * helpers drain or skip entries to be sure they see the one their own tap caused. Login state
 * carries across screens within a test: logIn() waits for Login to finish itself, and comeBack()
 * pauses and resumes a detail so it reloads with the session.
 */
package com.dranemex.indoor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

import com.dranemex.indoor.adapter.WorkBigAdapter;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/** Project and work detail, and what their tool bar does. */
public class ProjectDetailTest extends AppTestBase {

	/** The app started from its splash screen, at the main screen with the home feed loaded. */
	static MainActivity home() {
		// Building Welcome with setup() runs it to resumed; it starts the main screen on its own
		// later, so the next line polls for that intent instead of reading it at once.
		Robolectric.buildActivity(Welcome.class).setup();
		// A one-element array lets the lambda store the intent it finds, because a lambda can only
		// capture effectively final locals.
		final Intent[] main = new Intent[1];
		idleUntil(() -> (main[0] = nextStarted()) != null);
		// The main screen is built from the splash screen's own intent, so any extras that intent
		// carries reach MainActivity.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main[0]).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// More than ten rows means the first page of the feed has arrived, not only the header or
		// footer rows.
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 10);
		// the recommend header comes after the first page
		idleUntil(() -> texts(feed(activity).getView(0, null, list)).contains("本周推荐"));
		return activity;
	}

	/** Switches the home feed to a works tab of its title pop-up (1 recommended works, 2 all works). */
	static void tab(MainActivity main, int tab) {
		// Tapping the title area opens a pop-up, and the shadow application keeps the latest
		// PopupWindow, which is read on the next line.
		main.findViewById(R.id.rl_show_center).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView tabs = (ListView) popup.getContentView().findViewById(R.id.group_list);
		// Position and id are both the tab index, and no row view is passed; the list's item click
		// listener receives them unchanged.
		tabs.performItemClick(null, tab, tab);
		// The switch is done only when the wrapped adapter has become a WorkBigAdapter with more
		// than one row, so the old project feed's rows are never read as works.
		idleUntil(() -> feed(main) instanceof WorkBigAdapter && feed(main).getCount() > 1);
		// One more second of looper time lets the rest of the new page's work finish before rows
		// are tapped.
		idleFor(1000);
	}

	/** The home feed's own adapter (inside the list's header and footer). */
	static ListAdapter feed(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.listview);
		// The list has header and footer views, so its adapter is a HeaderViewListAdapter;
		// unwrapping it makes row numbers count from the feed's own first row.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Taps a row of the home feed (0 is the recommend header) and returns what the app started. */
	static Intent tapRow(MainActivity main, int row) {
		ListView list = (ListView) main.findViewById(R.id.listview);
		ListAdapter adapter = feed(main);
		// Any intents left from earlier steps are drained here, so the intent returned at the end
		// can only come from this tap.
		while ((nextStarted()) != null) {
		}
		// getView with a null convertView builds a fresh row bound to the adapter's data for that
		// position, so its click listeners work even if the row is not on screen.
		View view = adapter.getView(row, null, list);
		// Row 0 is the recommend header, which takes clicks on its own container; every other row
		// takes them on its big item layout.
		view.findViewById(row == 0 ? R.id.viewhead : R.id.ll_listview_bigitem).performClick();
		// Returns null when the tap started nothing; launch() turns that into a failure with a
		// clear message.
		return nextStarted();
	}

	/** Starts the activity the app asked for and waits until a detail screen's current page has its header. */
	static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
		assertNotNull("nothing started", intent);
		// Failing on the class name here catches a tap that opened the wrong screen before any of
		// its views are read.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		final T activity = controller.get();
		// Only the two detail screens have a pager whose page loads from the server; any other
		// class is returned as soon as setup() ends.
		if (cls == ProjectDetailActivity.class || cls == WorkDetailActivity.class) {
			// The current page counts as loaded once its header shows the heat label;
			// currentPage() is null until the pager has laid out a page, hence the null check.
			idleUntil(() -> currentPage(activity) != null && texts(currentPage(activity)).contains("热度"));
			// Loading the header is followed by further server calls, such as the tool bar's
			// state, which settle() gives time to answer.
			settle();
		}
		return controller;
	}

	/** Runs the main looper for about a second of real time, so chained server calls all answer. */
	static void settle() {
		// Forty rounds of 25 ms sleep add up to about one second of real time, which lets server
		// answers on other threads arrive; idleFor runs the main looper between sleeps so the
		// callbacks they post are handled.
		for (int i = 0; i < 40; i++) {
			idleFor(50);
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// An interrupt is rethrown as an AssertionError so the test fails without every
				// caller having to declare InterruptedException.
				throw new AssertionError(e);
			}
		}
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return launch(cls, intent).get();
	}

	/** Comes back to the screen (after another screen finished) and lets it reload. */
	static void comeBack(ActivityController<?> controller) {
		// Pausing and then resuming runs the activity's resume path again, which is where the
		// detail reloads after another screen, such as Login, has finished.
		controller.pause().resume();
		settle();
	}

	/** Taps a tool bar item and waits for the server's answer in the overlay; returns the item's new label. */
	static String toggle(Activity detail, int id, String tip) {
		tool(detail, id).performClick();
		// Polls until the overlay's tip shows the expected text, which only happens once the
		// server has answered this tap.
		idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_done_tip)).getText().toString().equals(tip));
		// After 1.1 s the overlay is expected to have hidden itself, which the next line checks.
		idleFor(1100);
		assertEquals(View.GONE, detail.findViewById(R.id.rl_collect_hot).getVisibility());
		((TextView) detail.findViewById(R.id.tv_done_tip)).setText("");
		// The label is read after the answer, so it shows the new state; for example, an item
		// reading heat becomes its cancel label.
		return tool(detail, id).getText().toString();
	}

	/** The next started activity of the given class, skipping the one-time guide overlay. */
	static Intent started(Class<?> cls) {
		Intent intent;
		// The guide screen may be started the first time a detail is shown; the loop skips it and
		// stops at the first other intent, or at null when the queue is empty.
		while ((intent = nextStarted()) != null && intent.getComponent().getClassName().equals(GuideProjectDetail.class.getName())) {
		}
		// A null intent fails with the name of the class that was expected, which tells which tap
		// started nothing.
		assertNotNull(cls.getSimpleName() + " not started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The page of the detail screen's pager that is on screen. */
	static View currentPage(Activity detail) {
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
		// The pager lays its pages side by side, so the page on screen is the child whose left
		// edge equals the pager's scroll offset.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// A width of 0 means a child not yet laid out; without this check an unmeasured page
			// at offset 0 could be taken for the current one.
			if (page.getLeft() == pager.getScrollX() && page.getWidth() > 0) {
				return page;
			}
		}
		// Null means no page is laid out yet; the callers poll until a page is found.
		return null;
	}

	/** Swipes the detail screen's pager to a page and waits until it shows the text. */
	static void swipe(Activity detail, int page, String text) {
		((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(page, false);
		// setCurrentItem without smooth scrolling jumps straight to the page, but its content
		// still loads from the server, so the text is polled for.
		idleUntil(() -> currentPage(detail) != null && texts(currentPage(detail)).contains(text));
		// Half a second more lets the page's list fill its rows before they are read.
		idleFor(500);
	}

	/** Row texts of the current page's list (row 0 is the header). */
	static String row(Activity detail, int row) {
		ListView list = (ListView) currentPage(detail).findViewById(R.id.listview);
		// The row is built fresh from the list's adapter, so its text matches the adapter's data
		// even if the row is scrolled out of view.
		return texts(list.getAdapter().getView(row, null, list));
	}

	/** The tool bar's item with the given id (1 back, 2 comment, 3 relay, 4 hot, 5 collect, 6 share). */
	static TextView tool(Activity detail, int id) {
		// The tool bar's items carry the small ids 1 to 6, so the search is kept inside the
		// footer, where those ids are known to mean the tool bar's items.
		return (TextView) detail.findViewById(R.id.footer).findViewById(id);
	}

	/** Logs in through the Login screen the app started, as the user zhanglin. */
	static void logIn(Intent login) {
		// open() checks that the intent really targets Login before the screen is built.
		final Login activity = open(Login.class, login);
		((EditText) activity.findViewById(R.id.login_name)).setText("zhanglin");
		((EditText) activity.findViewById(R.id.login_password)).setText("abc12345");
		activity.findViewById(R.id.login).performClick();
		// The Login screen finishing itself is how a successful login shows; a login that never
		// finishes leaves this call waiting.
		idleUntil(() -> activity.isFinishing());
	}

	/** The text of the latest toast, plain or with the app's own view. */
	static String toast() {
		// An empty string when no toast has been shown lets callers compare with equals without a
		// null check.
		if (ShadowToast.getLatestToast() == null) {
			return "";
		}
		View view = ShadowToast.getLatestToast().getView();
		// A toast built with the app's own view has no plain text, so getTextOfLatestToast is null
		// and the text is read from its view; otherwise the plain text is returned.
		return view != null && ShadowToast.getTextOfLatestToast() == null ? texts(view).trim() : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void projectRowOpensItsDetailAndSwipingShowsTheNext() {
		MainActivity main = home();
		// the recommend header opens the recommended project, with its author
		ProjectDetailActivity detail = open(ProjectDetailActivity.class, tapRow(main, 0));
		// The comment item starts the comment list with the project's id as an extra, which is how
		// the recommended project's id is checked.
		tool(detail, 2).performClick();
		assertEquals("105", started(CommentListActivity.class).getStringExtra("proj_id"));
		String head = row(detail, 0);
		assertTrue(head, head.contains("社区书店\nNeighbourhood Bookshop\n发表于2014-05-17"));
		assertTrue(head, head.contains("wangfang\n软装师\n分类:商业\n地址:天津\n"));
		ListView list = (ListView) currentPage(detail).findViewById(R.id.listview);
		// Three rows: the header plus the project's two pictures, whose titles the next two lines
		// check.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("全景", row(detail, 1).trim());
		assertEquals("细节", row(detail, 2).trim());
		// swiping shows the newest project, the feed's first row
		swipe(detail, 1, "中式庭院");
		assertTrue(row(detail, 0).contains("中式庭院\nCourtyard House\n发表于2014-06-05"));
		assertEquals("角落", row(detail, 3).trim());
		// a row of the feed opens its own project
		ProjectDetailActivity other = open(ProjectDetailActivity.class, tapRow(main, 2));
		assertTrue(row(other, 0).contains("火锅店\nHotpot Restaurant\n"));
		// The footer's texts, joined in order, give the six tool bar labels from back to share.
		assertEquals("返回\n评论\n转播\n加热\n收集\n分享\n", texts(other.findViewById(R.id.footer)));
	}

	@Test
	public void aDetailThatFailsToLoadLeavesNoSpinnerAndNoCrash() throws Exception {
		MainActivity main = home();
		// The row's intent is taken while the network still works, so only the detail's own
		// loading fails.
		Intent intent = tapRow(main, 1);
		offline();
		// The controller is built directly rather than through launch(), because a header that
		// never loads would keep launch() waiting.
		ActivityController<ProjectDetailActivity> controller = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup();
		ProjectDetailActivity detail = controller.get();
		settle();
		// With the load failed, the page's loading view must be gone rather than left spinning.
		assertEquals(View.GONE, currentPage(detail).findViewById(R.id.rlHomeLoading).getVisibility());
		// comment and share wait for the detail
		tool(detail, 2).performClick();
		tool(detail, 6).performClick();
		// No popup window at all means the share item showed no panel while the detail was
		// missing.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// Whatever the two taps may have started is drained, so started() below sees only what the
		// later comment tap starts.
		while (nextStarted() != null) {
		}
		// back on the screen with the network, they work
		online();
		// Resuming the screen with the network back makes it load again, after which the comment
		// item has a project id to send.
		comeBack(controller);
		tool(detail, 2).performClick();
		assertEquals("124", started(CommentListActivity.class).getStringExtra("proj_id"));
	}

	@Test
	public void workRowOpensItsDetailAndSwipingShowsTheNext() {
		MainActivity main = home();
		// Tab 1 is the recommended works tab, so the feed rows tapped below open works.
		tab(main, 1);
		WorkDetailActivity detail = open(WorkDetailActivity.class, tapRow(main, 3));
		String head = row(detail, 0);
		assertTrue(head, head.startsWith("阳台小花园\n2014-05-25\n热度 \n12\n关注\nwangfang\n软装师\n"));
		// The header's description lines are built from the work's fields, one field per line.
		assertTrue(head, head.contains("设计师：wangfang\n位置：北京 东城区\n分类：住宅\n风格：田园\n面积：6平方米\n内容：实景照片\n图片：2张"));
		assertEquals("阳台全景", row(detail, 1).trim());
		assertEquals("花架", row(detail, 2).trim());
		// Page 1 is another work, checked by its title and then by its own designer and place.
		swipe(detail, 1, "咖啡馆改造方案");
		assertTrue(row(detail, 0).contains("设计师：liuyang\n位置：上海 黄浦区\n分类：餐饮"));
		assertEquals("返回\n评论\n转播\n加热\n收集\n分享\n", texts(detail.findViewById(R.id.footer)));
	}

	@Test
	public void toolBarAsksForLoginWhenLoggedOut() {
		MainActivity main = home();
		ProjectDetailActivity detail = open(ProjectDetailActivity.class, tapRow(main, 0));
		// Relay, heat and collect each show the not-logged-in toast and start Login when no one is
		// logged in.
		for (int id : new int[] { 3, 4, 5 }) {
			tool(detail, id).performClick();
			assertEquals("您还没有登录，请先登录!", toast());
			// started() takes the Login intent off the queue, so each round of the loop checks its
			// own tap.
			started(Login.class);
		}
		// following the author and the weibo shares ask too
		ListView list = (ListView) currentPage(detail).findViewById(R.id.listview);
		// The follow icon in the header is built fresh from the adapter, and its click asks for
		// login as well.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_attention).performClick();
		started(Login.class);
		tool(detail, 6).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The share panel's content holds the grid of share targets as its first child.
		GridView grid = (GridView) ((ViewGroup) share.getContentView()).getChildAt(0);
		// Index 3 is the Sina Weibo target according to shareTo's list; tapping it shows a dialog,
		// whose iv_xz view is tapped next.
		grid.getAdapter().getView(3, null, grid).findViewById(R.id.icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_xz).performClick();
		started(Login.class);
		// a work's tool bar asks the same
		tab(main, 1);
		// Feed row 1 of the recommended works opens a work whose heat and collect items are
		// checked the same way.
		WorkDetailActivity work = open(WorkDetailActivity.class, tapRow(main, 1));
		tool(work, 4).performClick();
		started(Login.class);
		tool(work, 5).performClick();
		started(Login.class);
		// None of the taps reached the server's relay call.
		assertEquals(0, server.relays().size());
	}

	@Test
	public void heatAndCollectFollowTheServersAnswer() {
		MainActivity main = home();
		ActivityController<ProjectDetailActivity> controller = launch(ProjectDetailActivity.class, tapRow(main, 2));
		ProjectDetailActivity detail = controller.get();
		tool(detail, 4).performClick();
		// The login comes from tapping heat while logged out, and comeBack() then reloads the
		// detail with the session.
		logIn(started(Login.class));
		comeBack(controller);
		assertEquals("加热", tool(detail, 4).getText().toString());
		// Each successful answer turns the label to the other state, so three taps in a row end on
		// the cancel label.
		assertEquals("取消加热", toggle(detail, 4, "操作已成功"));
		assertEquals("加热", toggle(detail, 4, "操作已成功"));
		assertEquals("取消加热", toggle(detail, 4, "操作已成功"));
		// Collect on this project goes from not collected to its cancel label after one answer.
		assertEquals("取消收集", toggle(detail, 5, "操作已成功"));
		// coming back later, the server's state shows and cannot be undone from here
		ProjectDetailActivity again = open(ProjectDetailActivity.class, tapRow(main, 2));
		assertEquals("已加热", tool(again, 4).getText().toString());
		assertEquals("已收集", tool(again, 5).getText().toString());
		// The header's heat count reflects the heat left on by the three toggles above.
		assertTrue(row(again, 0).contains("热度 \n10\n"));
		tool(again, 4).performClick();
		idleFor(1000);
		// A tap on heat in the done state shows no overlay once the second has passed; the label
		// stays as it was.
		assertEquals(View.GONE, again.findViewById(R.id.rl_collect_hot).getVisibility());
		// a work: the same rules through its own call
		tab(main, 1);
		WorkDetailActivity work = open(WorkDetailActivity.class, tapRow(main, 3));
		// Two collect toggles on a work leave it not collected, and one heat toggle leaves it
		// heated, which is what the fresh detail below shows.
		assertEquals("取消收集", toggle(work, 5, "操作已成功"));
		assertEquals("收集", toggle(work, 5, "操作已成功"));
		assertEquals("取消加热", toggle(work, 4, "操作已成功"));
		WorkDetailActivity workAgain = open(WorkDetailActivity.class, tapRow(main, 3));
		assertEquals("已加热", tool(workAgain, 4).getText().toString());
		// The fresh header shows the work's heat count from the server as 13.
		assertTrue(row(workAgain, 0).contains("热度 \n13\n"));
		assertEquals("收集", tool(workAgain, 5).getText().toString());
	}

	@Test
	public void aBareWorkShowsItsHeadAndAPageThatCannotLoadStopsLoading() throws Exception {
		MainActivity main = home();
		tab(main, 1);
		Intent row = tapRow(main, 1);
		// a work with nothing but its title and date
		answerAll("{\"errNo\":\"0\",\"result\":{\"subject\":\"小木屋\",\"dateline\":\"2014-06-01\",\"inout\":\"1\",\"uid\":\"1003\"}}");
		WorkDetailActivity detail = open(WorkDetailActivity.class, row);
		// The header then has only the title, the date and the heat and follow labels, with no
		// count, author or description lines.
		assertEquals("小木屋\n2014-06-01\n热度 \n关注\n", row(detail, 0));
		// no network: a page not loaded yet stops loading, and its tool bar does nothing
		offline();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
		// The last page of the pager has not loaded yet, so with the network off its load fails.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		settle();
		assertEquals(View.GONE, currentPage(detail).findViewById(R.id.rlHomeLoading).getVisibility());
		// Intents started so far are drained so the last assertion covers only the two taps after
		// this line.
		while (nextStarted() != null) {
		}
		tool(detail, 2).performClick();
		tool(detail, 3).performClick();
		// With no detail loaded on this page, comment and relay start nothing.
		assertNull(nextStarted());
	}

	@Test
	public void aHeatAnswerAfterASwipeChangesOnlyItsOwnPage() {
		MainActivity main = home();
		tab(main, 1);
		ActivityController<WorkDetailActivity> controller = launch(WorkDetailActivity.class, tapRow(main, 3));
		WorkDetailActivity detail = controller.get();
		// Logging in first means heat sends its request instead of asking for login.
		logInFrom(controller);
		// heat asked for, then a swipe to the previous work before the answer
		tool(detail, 4).performClick();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
		// The swipe to page 1 happens before the answer arrives, so the answer lands while another
		// page is shown.
		pager.setCurrentItem(1, false);
		idleUntil(() -> ((TextView) detail.findViewById(R.id.tv_done_tip)).getText().toString().equals("操作已成功"));
		// The page on screen keeps its own label; the answer for the other work did not change it.
		assertEquals("加热", tool(detail, 4).getText().toString());
		// Page 2 is the work first opened, and it shows the done label from the answer it received
		// while off screen.
		pager.setCurrentItem(2, false);
		assertEquals("已加热", tool(detail, 4).getText().toString());
	}

	/** Logs in from the detail screen's relay item and comes back to it. */
	static void logInFrom(ActivityController<?> detail) {
		// The relay item is used because, when logged out, it starts Login without sending
		// anything to the server.
		tool(detail.get(), 3).performClick();
		logIn(started(Login.class));
		comeBack(detail);
	}

	/** The share panel's target with the given index (0 QQ, 2 Tencent Weibo, 3 Sina Weibo, 4 WeChat, 5 Moments). */
	static void shareTo(Activity detail, int target) {
		tool(detail, 6).performClick();
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The panel's first child is the grid of targets; index 3 and index 0 are the two used by
		// the tests below.
		GridView grid = (GridView) ((ViewGroup) share.getContentView()).getChildAt(0);
		grid.getAdapter().getView(target, null, grid).findViewById(R.id.icon).performClick();
	}

	@Test
	public void relayPostsTheTextToTheMicroblogAndSharesAreLogged() throws Exception {
		MainActivity main = home();
		ActivityController<ProjectDetailActivity> controller = launch(ProjectDetailActivity.class, tapRow(main, 0));
		ProjectDetailActivity detail = controller.get();
		logInFrom(controller);
		tool(detail, 3).performClick();
		// The relay screen is started with its text box already filled from the project's title.
		TransportActivity relay = open(TransportActivity.class, started(TransportActivity.class));
		assertEquals("社区书店", ((EditText) relay.findViewById(R.id.tv_content)).getText().toString());
		((EditText) relay.findViewById(R.id.tv_content)).append(" 值得一看");
		relay.findViewById(R.id.iv_send).performClick();
		idleUntil(() -> relay.isFinishing());
		// The relay screen finishes itself after the answer, with its tip showing the success
		// text.
		assertEquals("转播成功", ((TextView) relay.findViewById(R.id.tv_done_tip)).getText().toString());
		assertEquals(1, server.relays().size());
		// The relay carries the logged-in user's id, the edited text and the project's picture
		// address.
		assertEquals("1001", server.relays().get(0).getString("uid"));
		assertEquals("社区书店 值得一看", server.relays().get(0).getString("content"));
		assertEquals("http://img.example/p/105.jpg", server.relays().get(0).getString("picUrl"));
		// a weibo share's success is logged with its kind; a QQ share's is not
		shareTo(detail, 3);
		// A Sina Weibo share is logged with the project id and a share type of 1.
		idleUntil(() -> server.shares().size() == 1);
		assertEquals("105", server.shares().get(0).getString("proj_id"));
		assertEquals("1", server.shares().get(0).getString("share_type"));
		shareTo(detail, 0);
		settle();
		// After the QQ share and a settle, the count of logged shares is still one.
		assertEquals(1, server.shares().size());
		// a work's relay sends its subject
		tab(main, 1);
		WorkDetailActivity work = open(WorkDetailActivity.class, tapRow(main, 3));
		tool(work, 3).performClick();
		TransportActivity workRelay = open(TransportActivity.class, started(TransportActivity.class));
		workRelay.findViewById(R.id.iv_send).performClick();
		idleUntil(() -> workRelay.isFinishing());
		// The second relay on the server is the work's, and its content is the work's subject.
		assertEquals("阳台小花园", server.relays().get(1).getString("content"));
		// a relay the server turns down is no success
		tool(work, 3).performClick();
		TransportActivity refused = open(TransportActivity.class, started(TransportActivity.class));
		// From here every request gets an error answer, so this relay's send is refused.
		answerAll("{\"errNo\":\"1\",\"msg\":\"请先登录\"}");
		refused.findViewById(R.id.iv_send).performClick();
		idleUntil(() -> refused.isFinishing());
		// The refused relay also finishes the screen, but with the failure tip instead of the
		// success one.
		assertEquals("转播失败", ((TextView) refused.findViewById(R.id.tv_done_tip)).getText().toString());
		// online() returns the server to its normal answers, as the other tests do after
		// answerAll.
		online();
	}

	@Test
	public void followingTheAuthorAndOpeningTheirPageWithTheSessionCookie() {
		MainActivity main = home();
		ActivityController<ProjectDetailActivity> controller = launch(ProjectDetailActivity.class, tapRow(main, 0));
		logInFrom(controller);
		// A fresh detail of the same project is opened after login, so its header is bound with
		// the session.
		ProjectDetailActivity detail = open(ProjectDetailActivity.class, tapRow(main, 0));
		ListView list = (ListView) currentPage(detail).findViewById(R.id.listview);
		View head = list.getAdapter().getView(0, null, list);
		ImageView follow = (ImageView) head.findViewById(R.id.iv_attention);
		follow.performClick();
		// The icon turns disabled once the follow answer has arrived, which is what the poll waits
		// for.
		idleUntil(() -> !follow.isEnabled());
		assertEquals("关注成功", toast());
		// the server keeps it: the header shows the author followed, without a click
		ProjectDetailActivity again = open(ProjectDetailActivity.class, tapRow(main, 0));
		list = (ListView) currentPage(again).findViewById(R.id.listview);
		// The author already followed on the server makes the header leave the icon without a
		// click listener.
		assertFalse(list.getAdapter().getView(0, null, list).findViewById(R.id.iv_attention).hasOnClickListeners());
		// the author's page opens in the browser with the session the login received
		head.findViewById(R.id.tv_name).performClick();
		Intent page = started(Browser.class);
		assertEquals("http://t.community.example/u/1002/m_type1", page.getStringExtra("url"));
		Browser browser = open(Browser.class, page);
		WebView web = (WebView) browser.findViewById(R.id.browser);
		assertEquals("http://t.community.example/u/1002/m_type1", shadowOf(web).getLastLoadedUrl());
		String cookie = CookieManager.getInstance().getCookie("http://t.community.example/u/1002/m_type1");
		// The cookie set for that page begins with the session value the login received, so the
		// page opens as the logged-in user.
		assertTrue(cookie, cookie != null && cookie.startsWith("ZLSESSION=1001-"));
		// The page title arriving through the web chrome client is copied into the browser
		// screen's title bar.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "wangfang");
		assertEquals("wangfang", ((TextView) browser.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void tappingAnImageSavesTheSmallOrTheAllowedBigPicture() throws Exception {
		// Saving needs mounted external storage, which the shadow environment is told to report.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app's saved pictures land in this folder under the external storage directory, where
		// the file checks below look.
		File dir = new File(Environment.getExternalStorageDirectory(), "com.dranemex.depot");
		MainActivity main = home();
		ActivityController<ProjectDetailActivity> controller = launch(ProjectDetailActivity.class, tapRow(main, 0));
		ProjectDetailActivity detail = controller.get();
		// logged out: the small picture, or login for the big one
		tapImage(detail, 1);
		// Logged out, the dialog's iv_xz item saves the small picture.
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_xz).performClick();
		idleUntil(() -> toast().equals("图片已下载成功"));
		// The saved file's name is the one the app chose for this project's first picture, and it
		// must not be empty.
		assertTrue(new File(dir, "1051.png").length() > 0);
		tapImage(detail, 2);
		// The dialog's iv_fx item for the big picture starts Login when logged out.
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_fx).performClick();
		logIn(started(Login.class));
		comeBack(controller);
		// logged in: the server hands out the big picture
		tapImage(detail, 2);
		// Once logged in, the dialog gains an iv_down item after the server has answered, so the
		// test waits for it.
		idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.iv_down) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_down).performClick();
		idleUntil(() -> toast().equals("图片已下载成功"));
		// The saved file holds exactly the bytes the server gives for the original picture, not
		// the small one.
		assertArrayEquals(fetch("http://img.example/p/105/1052_orig.jpg"), Files.readAllBytes(new File(dir, "1052.png").toPath()));
		// a work's picture: the small one
		tab(main, 1);
		WorkDetailActivity work = open(WorkDetailActivity.class, tapRow(main, 3));
		tapImage(work, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_xz).performClick();
		idleUntil(() -> toast().equals("图片已下载成功"));
		// Three files in all: two pictures of the project and one of the work.
		assertEquals(3, dir.list().length);
	}

	/** What the server answers to a GET of the address. */
	static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// readAllBytes reads to the end of the stream; the stream is closed only when no exception
		// is thrown.
		byte[] bytes = in.readAllBytes();
		in.close();
		return bytes;
	}

	/** Taps the picture of a row of the detail screen's current page. */
	static void tapImage(Activity detail, int row) {
		// Resetting the toasts makes toast() see only what this tap produces.
		ShadowToast.reset();
		ListView list = (ListView) currentPage(detail).findViewById(R.id.listview);
		list.getAdapter().getView(row, null, list).findViewById(R.id.iv_project_detail_listview_item_img).performClick();
		idleFor(500);
	}
}
