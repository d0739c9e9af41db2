/*
 * Drives the collection, message-thread, reminder and conversation screens under Robolectric. Each
 * test seeds data through api calls, logs in from the main screen, starts the screen from the
 * intent the click launched, and polls with idleUntil until the lists fill. The static helpers do
 * the low-level work: they count and render list rows without the pull-to-refresh header and
 * footer, synthesize touch drags to pull a list up or down, find lists nested in the pager, tap
 * clickable spans, and pick dialog buttons or menu entries. CommentTest reuses pullDown.
 * Assertions check both the screen and the server state read back through api.
 */
package com.dranemex.indoor;

import static com.dranemex.indoor.AccountTest.api;
import static com.dranemex.indoor.AccountTest.loggedIn;
import static com.dranemex.indoor.AccountTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.view.ViewPager;

import com.dranemex.indoor.SettingTest.TickerShadow;
import com.dranemex.indoor.model.ProjectFragmentData;

/** My collection, messages and conversations. */
public class CollectMessagesTest extends AppTestBase {

	/** Rows of a pull-to-refresh list (its header and footer left out). */
	static int rows(ListView list) {
		// Returns 0 while no adapter is set, so idleUntil can poll before the first load;
		// otherwise subtracts header and footer from the adapter count, e.g. 12 items with one
		// header and one footer gives 10.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Row i (0 = the first item under the list's header). */
	static View rowView(ListView list, int i) {
		// Asks the adapter for a freshly built view rather than the on-screen child, so rows
		// scrolled off screen can be read too; the header count shifts i to the adapter position.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	static String row(ListView list, int i) {
		// Row text as gathered by texts from a newly built row view; tests only match substrings
		// of it.
		return texts(rowView(list, i));
	}

	/** Drags the list up (scrolling towards its end) until its end shows and once more there. */
	static void pullUp(ListView list) {
		// Capped at 20 drags so a list that never reports its end cannot loop forever;
		// canScrollVertically(1) turns false once the last item is in view.
		for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
			drag(list);
		}
		// This extra drag past the end is the pull-up the list reacts to by asking for its next
		// page.
		drag(list);
	}

	/** Pulls the list down from its top and lets go. */
	static void pullDown(ListView list) {
		// Finger moves from y 100 down to 400, the pull-to-refresh gesture at the list's top.
		drag(list, 100, 400);
	}

	static void drag(ListView list) {
		// Finger moves from y 400 up to 100, scrolling towards the list's end.
		drag(list, 400, 100);
	}

	static void drag(ListView list, int from, int to) {
		// All events share one down time; each event time grows by the distance moved, one
		// millisecond per pixel.
		long t = SystemClock.uptimeMillis();
		// Steps are 50 pixels, so from and to must differ by a multiple of 50, or the loop below
		// never meets its end test.
		int step = from < to ? 50 : -50;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		// Stops once y has passed to by one step, so the last MOVE lands exactly on to: for 400 to
		// 100 the moves are at 350, 300, 250, 200, 150 and 100.
		for (int y = from + step; y != to + step; y += step) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + Math.abs(y - from), MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// UP at the target ends the gesture, at t plus 300 for the callers' 300-pixel drags.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + Math.abs(to - from), MotionEvent.ACTION_UP, 100, to, 0));
		// Gives the list's release handling and any load it started a second to run.
		idleFor(1000);
	}

	/** The lists in a view tree, in order. */
	static List<ListView> lists(View view) {
		// Depth-first in child index order, so in the news pager the threads list comes before the
		// reminders list; a ListView's own children are not searched.
		List<ListView> found = new ArrayList<ListView>();
		if (view instanceof ListView) {
			found.add((ListView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(lists(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}

	static JSONObject send(String from, String to, String text) throws Exception {
		// Posts a message from user from to user to; tests seed threads with it before logging in.
		return api(R.string.url_api, "createMessageForMobile", from, "touid", to, "message", text);
	}

	/** Collects as the detail screens do (project: phoneuphot, work: addhotForMobile). */
	static JSONObject collect(String uid, String id, boolean work) throws Exception {
		// Projects and works are collected through different endpoints and id parameter names;
		// type 0 adds the collection, while type 1 on the project endpoint is used later to remove
		// one.
		return work ? api(R.string.url_testphoto_api, "addhotForMobile", uid, "works_id", id, "filed", "proj_collect", "type", "0")
				: api(R.string.url_testphoto_api, "phoneuphot", uid, "proj_id", id, "filed", "proj_collect", "type", "0");
	}

	static JSONObject collectList(String uid, int page) throws Exception {
		// Reads the server's collection list (category 2, types 1002 and 1007, ten a page) to
		// check deletions on the server side.
		return api(R.string.url_testphoto_openapi_project, "getCollectList", uid, "category", "2", "type", "1002,1007",
				"pageCount", "10", "page", "" + page);
	}

	@Test
	public void theCollectionListsLoadsMoreOpensAndDeletes() throws Exception {
		// Eleven projects (101 to 111) and then one work (201) are collected; the list is newest
		// first, so the work is row 0 and project 111 row 1.
		for (int id = 101; id <= 111; id++) {
			collect("1001", "" + id, false);
		}
		collect("1001", "201", true);
		MainActivity main = loggedIn("zhanglin");
		main.findViewById(R.id.collect).performClick();
		CollectActivity activity = start(CollectActivity.class, nextStarted());
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		// The first page holds ten rows although twelve items are collected.
		idleUntil(() -> rows(list) == 10);
		assertTrue(row(list, 0).contains("阳台小花园") && row(list, 0).contains("wangfang"));
		assertTrue(row(list, 1).contains("老房翻新三居"));
		assertEquals(View.GONE, activity.findViewById(R.id.rl_empty).getVisibility());
		// a full first page offers more; a page not reached, broken or refused is asked for again
		assertEquals("查看更多", StartTest.footer(list).trim());
		// Each failed try (no network, a non-JSON body, errNo 1) must leave the footer offering
		// more and add no rows, so the later online pull still gets page two.
		offline();
		pullUp(list);
		idleUntil(() -> StartTest.footer(list).contains("查看更多"));
		answerAll("<html>");
		pullUp(list);
		idleUntil(() -> StartTest.footer(list).contains("查看更多"));
		answerAll("{\"errNo\":\"1\"}");
		pullUp(list);
		idleUntil(() -> StartTest.footer(list).contains("查看更多"));
		online();
		pullUp(list);
		// 12 = ten rows from page one plus the two oldest projects on page two.
		idleUntil(() -> rows(list) == 12);
		assertTrue(row(list, 11).contains("简约两居室"));
		// a work opens the work detail, a project the project detail
		list.performItemClick(null, 1, 0);
		Intent work = nextStarted();
		assertEquals(WorkDetailActivity.class.getName(), work.getComponent().getClassName());
		// The work detail gets a list of work ids; the project detail gets a ProjectFragmentData
		// whose first project carries the id.
		assertEquals("[201]", work.getStringArrayListExtra("ids").toString());
		list.performItemClick(null, 2, 1);
		Intent project = nextStarted();
		assertEquals(ProjectDetailActivity.class.getName(), project.getComponent().getClassName());
		assertEquals("111", ((ProjectFragmentData) project.getSerializableExtra("ids")).getProjects().get(0).getProj_id());
		final ProjectDetailActivity projectDetail = start(ProjectDetailActivity.class, project);
		// Both detail screens must show their item as already collected.
		idleUntil(() -> texts(projectDetail).contains("老房翻新三居") && texts(projectDetail).contains("已收集"));
		final WorkDetailActivity workDetail = start(WorkDetailActivity.class, work);
		idleUntil(() -> texts(workDetail).contains("阳台小花园") && texts(workDetail).contains("已收集"));
		// deleting: the work, then a project
		delete(list, 0);
		idleUntil(() -> rows(list) == 11);
		delete(list, 0);
		idleUntil(() -> rows(list) == 10);
		assertTrue(row(list, 0).contains("花艺工作室"));
		assertEquals(10, collectList("1001", 1).getJSONArray("result").length());
		assertEquals("1", collectList("1001", 2).getString("errNo"));
	}

	static void delete(ListView list, int i) {
		// Uses a freshly built row's delete view, so this works for any row of the adapter, on
		// screen or not.
		View del = rowView(list, i).findViewById(R.id.tv_del);
		assertEquals("删除", texts(del).trim());
		del.performClick();
	}

	@Test
	public void newsShowsMessagesAndRemindersRefreshesAndDeletesAReminder() throws Exception {
		// Two senders and two follows give two rows on each pager page; the later sender's thread
		// is listed first.
		send("1002", "1001", "周末去看展吗");
		send("1003", "1001", "图纸收到了");
		api(R.string.weibo4a_api, "follow", "1002", "fuid", "1001", "type", "1");
		api(R.string.weibo4a_api, "follow", "1003", "fuid", "1001", "type", "1");
		MainActivity main = loggedIn("zhanglin");
		main.findViewById(R.id.message).performClick();
		NewsEntry news = start(NewsEntry.class, nextStarted());
		// Waits until the pager has built both pages; index 0 is the threads list, index 1 the
		// reminders.
		idleUntil(() -> lists(news.findViewById(R.id.pager)).size() == 2);
		final ListView messages = lists(news.findViewById(R.id.pager)).get(0);
		final ListView reminds = lists(news.findViewById(R.id.pager)).get(1);
		idleUntil(() -> rows(messages) == 2 && rows(reminds) == 2);
		assertTrue(row(messages, 0).contains("liuyang") && row(messages, 0).contains("图纸收到了"));
		assertTrue(row(messages, 1).contains("wangfang") && row(messages, 1).contains("周末去看展吗"));
		// An unread thread shows the iv_hasnew mark.
		View mark = rowView(messages, 1).findViewById(R.id.iv_hasnew);
		assertEquals(View.VISIBLE, mark.getVisibility());
		// the page heads count the unread threads and the reminders
		assertEquals("2", ((TextView) news.findViewById(R.id.tv_my_message_count)).getText().toString());
		assertEquals("2", ((TextView) news.findViewById(R.id.tv_my_remind_count)).getText().toString());
		// refresh brings a new thread to the top
		send("1004", "1001", "明天开会");
		pullDown(messages);
		idleUntil(() -> rows(messages) == 3);
		assertTrue(row(messages, 0).contains("chenjing") && row(messages, 0).contains("明天开会"));
		// long press a thread: confirmed, it is deleted
		messages.getOnItemLongClickListener().onItemLongClick(messages, shown(messages, 0), 1, 0);
		assertEquals("是否删除这条消息？", texts(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).trim());
		button(ShadowDialog.getLatestDialog(), "确定").performClick();
		idleUntil(() -> rows(messages) == 2);
		assertTrue(row(messages, 0).contains("liuyang"));
		// The server's count confirms two threads remain after the delete.
		assertEquals(2, api(R.string.passport_api, "getMessagesForMobile", "1001", "count", "10", "reset", "1")
				.getJSONObject("result").getInt("count"));
		// the reminders page
		news.findViewById(R.id.ll_my_remind).performClick();
		// Tapping the reminder head switches the pager to page 1.
		assertEquals(1, ((ViewPager) news.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(row(reminds, 0).contains("liuyang 关注了你"));
		assertTrue(row(reminds, 1).contains("wangfang 关注了你"));
		// Deleting the second reminder leaves one, both on screen and on the server.
		rowView(reminds, 1).findViewById(R.id.iv_del).performClick();
		idleUntil(() -> rows(reminds) == 1);
		assertTrue(row(reminds, 0).contains("liuyang 关注了你"));
		assertEquals(1, api(R.string.passport_api, "getNotifysForMObile", "1001", "page", "1", "pagecount", "10")
				.getJSONObject("result").getInt("count"));
	}

	/** The row of a list on the screen showing item i (0 = the first item under the header). */
	static View shown(ListView list, int i) {
		// getChildAt indexes only the views on screen, so the adapter position (item plus header
		// count) is shifted back by the first visible position; gives null for a row scrolled
		// away.
		return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	@Test
	public void aConversationSendsCopiesDeletesAndOpensLinks() throws Exception {
		// The first message holds a link, so the conversation must render it as a clickable span.
		send("1002", "1001", "看看这个 http://www.buildsite.example/topic/9.html");
		send("1002", "1001", "周末去看展吗");
		MainActivity main = loggedIn("zhanglin");
		main.findViewById(R.id.message).performClick();
		Intent newsIntent = nextStarted();
		NewsEntry news = start(NewsEntry.class, newsIntent);
		idleUntil(() -> rows(lists(news.findViewById(R.id.pager)).get(0)) == 1);
		final ListView threads = lists(news.findViewById(R.id.pager)).get(0);
		// Position 1 is the single thread, just under the header.
		threads.performItemClick(null, 1, 0);
		Intent intent = nextStarted();
		Conversation talk = start(Conversation.class, intent);
		final ListView list = (ListView) talk.findViewById(R.id.listview);
		idleUntil(() -> rows(list) == 2);
		assertTrue(row(list, 0).contains("看看这个"));
		assertTrue(row(list, 1).contains("周末去看展吗"));
		// send: it shows at the bottom of the thread and on the other side
		((EditText) talk.findViewById(R.id.input)).setText("好的，周六见");
		talk.findViewById(R.id.send).performClick();
		idleUntil(() -> rows(list) == 3);
		assertTrue(row(list, 2).contains("好的，周六见"));
		// After sending, the input must be empty, and the new message must be the first one in the
		// other user's view of the thread.
		assertEquals("", ((EditText) talk.findViewById(R.id.input)).getText().toString());
		JSONObject other = api(R.string.url_api, "getMessageForMobile", "1002", "senduid", "1001", "count", "10", "reset", "1");
		assertEquals("好的，周六见", other.getJSONObject("result").getJSONArray("list").getJSONObject(0).getString("message"));
		// a link in a message opens the browser
		tap((TextView) shown(list, 0).findViewById(R.id.content), "buildsite");
		Intent browser = nextStarted();
		assertEquals(Browser.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://www.buildsite.example/topic/9.html", browser.getStringExtra("url"));
		// the site's page gets the app's bridge; a link to a page elsewhere takes it away
		Browser page = start(Browser.class, browser);
		WebView web = (WebView) page.findViewById(R.id.browser);
		// A page on the link's own site carries the Mobile JavaScript interface; loading a URL on
		// another host through the WebViewClient must remove it.
		assertNotNull(shadowOf(web).getJavascriptInterface("Mobile"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.other.org/a.html");
		assertEquals("http://news.other.org/a.html", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(web).getJavascriptInterface("Mobile"));
		// back goes to the page before, and on the first page leaves the browser
		shadowOf(web).pushEntryToHistory("http://www.buildsite.example/topic/9.html");
		shadowOf(web).pushEntryToHistory("http://news.other.org/a.html");
		back(page);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(page.isFinishing());
		back(page);
		assertTrue(page.isFinishing());
		// long press: copy, then delete
		menu(shown(list, 0), "复制消息");
		ClipboardManager clip = (ClipboardManager) talk.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("看看这个 http://www.buildsite.example/topic/9.html", clip.getPrimaryClip().getItemAt(0).getText().toString());
		// Deleting row 2, the message just sent, leaves two rows, and the server's newest message
		// in the thread is the older one again.
		menu(shown(list, 2), "删除消息");
		idleUntil(() -> rows(list) == 2);
		assertEquals("周末去看展吗", api(R.string.url_api, "getMessageForMobile", "1001", "senduid", "1002", "count", "10",
				"reset", "1").getJSONObject("result").getJSONArray("list").getJSONObject(0).getString("message"));
		// back: the thread list reloads, now read
		talk.findViewById(R.id.tv_back).performClick();
		// The result is handed to the news screen by hand through its shadow; the reload it
		// triggers must clear the unread mark.
		shadowOf(news).receiveResult(intent, shadowOf(talk).getResultCode(), null);
		idleUntil(() -> rowView(threads, 0).findViewById(R.id.iv_hasnew).getVisibility() == View.GONE);
	}

	static void back(Browser page) {
		// A full press, down then up, as the hardware key sends it.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Taps a text view on the given word as its LinkMovementMethod does: the first clickable span
	 * at that offset is clicked (Robolectric lays text out too roughly to hit it by coordinates).
	 */
	static void tap(TextView view, String word) {
		// The span is looked up at the offset of the word's first occurrence.
		int offset = view.getText().toString().indexOf(word);
		ClickableSpan[] links = ((Spanned) view.getText()).getSpans(offset, offset, ClickableSpan.class);
		// Also requires a LinkMovementMethod on the view, since without it the spans would not
		// react to real touches.
		assertTrue(view.getMovementMethod() instanceof LinkMovementMethod && links.length > 0);
		links[0].onClick(view);
	}

	/** The button of a dialog with the given label. */
	static View button(Dialog dialog, String label) {
		// Only the ok and cancel ids are searched; an unmatched label throws an AssertionError
		// naming it.
		for (int id : new int[] { R.id.ok, R.id.cancel }) {
			if (label.equals(((TextView) dialog.findViewById(id)).getText().toString())) {
				return dialog.findViewById(id);
			}
		}
		throw new AssertionError(label);
	}

	/** Long-presses a chat bubble and picks an entry of its menu. */
	static void menu(View row, String entry) {
		// The long press goes to the bubble's content view; the menu is taken to be the latest
		// AlertDialog shown.
		row.findViewById(R.id.content).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = dialog.getListView();
		// Entries are matched on their rendered, trimmed text, and the index is clicked through
		// the shadow.
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (entry.equals(texts(items.getAdapter().getView(i, null, items)).trim())) {
				shadowOf(dialog).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError(entry + " not in the menu");
	}

	@Test
	public void emptyAnswersShowTheEmptyViews() {
		// Nothing is seeded here, so the collection and both news lists come back empty.
		MainActivity main = loggedIn("zhanglin");
		main.findViewById(R.id.collect).performClick();
		CollectActivity collect = start(CollectActivity.class, nextStarted());
		// Waits for the loading overlay to hide before checking the empty view.
		idleUntil(() -> collect.findViewById(R.id.rlHomeLoading).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, collect.findViewById(R.id.rl_empty).getVisibility());
		assertEquals(0, rows((ListView) collect.findViewById(R.id.listview)));
		main.findViewById(R.id.message).performClick();
		NewsEntry news = start(NewsEntry.class, nextStarted());
		// both answers in: the lists show (empty) under the notice
		idleUntil(() -> lists(news.findViewById(R.id.pager)).size() == 2
				&& lists(news.findViewById(R.id.pager)).get(1).getVisibility() == View.VISIBLE);
		// The same error view and empty notice must show on both pager pages.
		assertEquals(View.VISIBLE, news.findViewById(R.id.list_error).getVisibility());
		assertEquals("这里啥都木有~", texts(news.findViewById(R.id.tv_tig)).trim());
		news.findViewById(R.id.ll_my_remind).performClick();
		assertEquals(View.VISIBLE, news.findViewById(R.id.list_error).getVisibility());
		assertEquals("这里啥都木有~", texts(news.findViewById(R.id.tv_tig)).trim());
	}

	@Test
	public void refusedAndFailedAnswersLeaveTheScreensAsTheyWere() throws Exception {
		// One item of each kind is seeded, then removed on the server before the app tries to
		// delete it.
		collect("1001", "101", false);
		send("1002", "1001", "周末去看展吗");
		api(R.string.weibo4a_api, "follow", "1002", "fuid", "1001", "type", "1");
		MainActivity main = loggedIn("zhanglin");
		// a collection removed elsewhere: the server refuses, the row stays; no further page
		main.findViewById(R.id.collect).performClick();
		CollectActivity collect = start(CollectActivity.class, nextStarted());
		final ListView collected = (ListView) collect.findViewById(R.id.listview);
		idleUntil(() -> rows(collected) == 1);
		// Type 1 removes project 101 on the server, so the app's delete is refused and its row
		// stays; the pull-up afterwards adds nothing, as there is no further page.
		api(R.string.url_testphoto_api, "phoneuphot", "1001", "proj_id", "101", "filed", "proj_collect", "type", "1");
		delete(collected, 0);
		idleUntil(() -> collect.findViewById(R.id.rlHomeLoading).getVisibility() == View.GONE);
		pullUp(collected);
		assertEquals(1, rows(collected));
		// a reminder deleted elsewhere, an empty message
		main.findViewById(R.id.message).performClick();
		Intent newsIntent = nextStarted();
		NewsEntry news = start(NewsEntry.class, newsIntent);
		idleUntil(() -> rows(lists(news.findViewById(R.id.pager)).get(1)) == 1);
		final ListView reminds = lists(news.findViewById(R.id.pager)).get(1);
		// Finds the first reminder's id on the server and deletes it there, so the app's own
		// delete fails with a toast and keeps the row.
		String id = api(R.string.passport_api, "getNotifysForMObile", "1001", "page", "1", "pagecount", "10")
				.getJSONObject("result").getJSONArray("data").getJSONObject(0).getString("id");
		api(R.string.passport_api, "deleteNotify", "1001", "id", id);
		// Kept so the wait below sees a new toast, not one shown earlier.
		final Toast before = ShadowToast.getLatestToast();
		rowView(reminds, 0).findViewById(R.id.iv_del).performClick();
		idleUntil(() -> ShadowToast.getLatestToast() != before);
		assertEquals("删除失败", texts(ShadowToast.getLatestToast().getView()).trim());
		assertEquals(1, rows(reminds));
		lists(news.findViewById(R.id.pager)).get(0).performItemClick(null, 1, 0);
		Conversation talk = start(Conversation.class, nextStarted());
		final ListView thread = (ListView) talk.findViewById(R.id.listview);
		idleUntil(() -> rows(thread) == 1);
		// Send with an empty input must add no row; the idle gives any request time to come back.
		talk.findViewById(R.id.send).performClick();
		idleFor(1000);
		assertEquals(1, rows(thread));
		// the network gone: the messages screen says so
		server.stop();
		NewsEntry offline = start(NewsEntry.class, newsIntent);
		idleUntil(() -> offline.findViewById(R.id.list_error).getVisibility() == View.VISIBLE);
		assertEquals("网络不给力，无法为您继续加载", texts(offline.findViewById(R.id.tv_tig)).trim());
	}

	@Test
	@Config(shadows = TickerShadow.class)
	public void failedLoadsStopTheirSpinnersAndShowTheLists() throws Exception {
		send("1002", "1001", "周末去看展吗");
		MainActivity main = loggedIn("zhanglin");
		main.findViewById(R.id.message).performClick();
		NewsEntry news = start(NewsEntry.class, nextStarted());
		idleUntil(() -> rows(lists(news.findViewById(R.id.pager)).get(0)) == 1);
		final ListView threads = lists(news.findViewById(R.id.pager)).get(0);
		// the network gone: a refresh of the threads or of a conversation, and a conversation's
		// first load, end with a notice
		TickerShadow.tickers.clear();
		offline();
		pullDown(threads);
		idleUntil(() -> TickerShadow.tickers.contains("网络不给力"));
		// The loading text must be gone, showing the refresh spinner stopped after the failure.
		assertFalse(texts(threads).contains("正在加载..."));
		threads.performItemClick(null, 1, 0);
		Intent intent = nextStarted();
		Conversation talk = start(Conversation.class, intent);
		// A conversation's first load while offline also ends with a notice, hides its overlay and
		// shows its list.
		idleUntil(() -> TickerShadow.tickers.contains("网络异常，请检查网络连接")
				&& talk.findViewById(R.id.rlHomeLoading).getVisibility() == View.GONE);
		final ListView list = (ListView) talk.findViewById(R.id.listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		TickerShadow.tickers.clear();
		pullDown(list);
		idleUntil(() -> TickerShadow.tickers.contains("网络异常，请检查网络连接"));
		assertFalse(texts(list).contains("正在加载..."));
		// online, the thread deleted elsewhere: the server finds no messages and the list shows
		online();
		// Deletes the whole thread on the server; the reopened conversation gets no messages and
		// must still hide its overlay.
		api(R.string.passport_api, "delMessageByUidForMobile", "1001", "touid", "1002");
		Conversation emptied = start(Conversation.class, intent);
		// Waits a fixed second of wall-clock time, since there is no row count to wait for.
		long end = System.currentTimeMillis() + 1000;
		idleUntil(() -> System.currentTimeMillis() > end);
		assertEquals(View.GONE, emptied.findViewById(R.id.rlHomeLoading).getVisibility());
		assertEquals(View.VISIBLE, emptied.findViewById(R.id.listview).getVisibility());
	}
}
