/*
 * End-to-end tests of category browsing and keyword search, driven from the main screen's left
 * panel into the category and keyword result lists and on to project detail. The static helpers
 * open the category list, wait for result rows, read one row's text, and type a keyword and press
 * search. The result lists always carry one header row and one footer row, so the helpers subtract
 * 2 from the adapter count and add 1 to a row index. Activities are started as intents that the
 * tests take one at a time with nextStarted, so drainStarted clears stale intents before any click
 * whose intent is checked.
 */
package com.dranemex.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SearchTest extends AppTestBase {

	/** The main screen with its left panel open and the categories listed. */
	static ListView openCategories(MainActivity activity) {
		activity.findViewById(R.id.rl_show_left).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.lv_list);
		// Waits until the category rows have loaded; the seeded data holds five categories, so any
		// other count never ends the wait.
		idleUntil(() -> list.getAdapter().getCount() == 5);
		return list;
	}

	static View categoryRow(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	static boolean badge(View row) {
		return row.findViewById(R.id.iv_category_new).getVisibility() == View.VISIBLE;
	}

	/** Waits for a result list's rows (header and footer aside). */
	static ListView results(Activity activity, final int n) {
		final ListView list = (ListView) activity.findViewById(R.id.listview);
		// Counts only data rows: a list showing 6 projects has an adapter count of 8. isShown
		// keeps the wait going while the list is still hidden behind its loading view.
		idleUntil(() -> list.isShown() && list.getAdapter().getCount() - 2 == n);
		return list;
	}

	static String resultRow(ListView list, int position) {
		// Adds 1 to step over the header, so position 0 is the first project.
		return texts(list.getAdapter().getView(position + 1, null, list));
	}

	static Intent search(Activity activity, View root, String word) {
		((EditText) root.findViewById(R.id.et_input)).setText(word);
		// Hands back the intent the search button started, or null when no screen was opened, as
		// happens for an empty or blank keyword.
		root.findViewById(R.id.iv_search).performClick();
		return nextStarted();
	}

	static void drainStarted() {
		// Discards every pending started intent, so the next nextStarted returns only what a later
		// click starts.
		while (nextStarted() != null) {
		}
	}

	@Test
	public void categoryListsItsProjectsAndLoadsMore() {
		MainActivity activity = StartTest.openMain();
		ListView categories = openCategories(activity);
		// A category row's text is its name and its project count, each ending a line.
		assertEquals("住宅\n6\n", texts(categoryRow(categories, 0)));
		assertFalse(badge(categoryRow(categories, 0)));
		assertEquals("商业\n4\n", texts(categoryRow(categories, 4)));
		// Clears intents left over from opening the panel, so the one taken below is the row
		// click's.
		drainStarted();
		categoryRow(categories, 0).findViewById(R.id.item).performClick();
		Intent intent = nextStarted();
		assertEquals(SearchList.class.getName(), intent.getComponent().getClassName());
		SearchList searchList = Robolectric.buildActivity(SearchList.class, intent).setup().get();
		assertTrue(texts(searchList.findViewById(R.id.tv_title)).contains("住宅"));
		final ListView list = results(searchList, 6);
		assertTrue(resultRow(list, 0).contains("中式庭院"));
		assertTrue(resultRow(list, 5).contains("简约两居室"));
		// the footer asks for page 2, which has nothing more
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertTrue(texts(footer).contains("查看更多"));
		footer.performClick();
		// Idles for half a second of wall time, because a page that adds nothing gives no change
		// to wait for. The count staying at 6 and the footer staying idle show that page 2 added
		// nothing.
		long end = System.currentTimeMillis() + 500;
		idleUntil(() -> System.currentTimeMillis() > end);
		assertEquals(6, list.getAdapter().getCount() - 2);
		assertTrue(texts(footer).contains("查看更多"));
		// a row opens the project detail
		list.getAdapter().getView(1, null, list).findViewById(R.id.rl_listview_smallitem).performClick();
		intent = nextStarted();
		assertEquals(ProjectDetailActivity.class.getName(), intent.getComponent().getClassName());
		// Adapter row 1 is the first project after the header, so the detail screen is asked to
		// open at index 0.
		assertEquals(0, intent.getIntExtra("position", -1));
	}

	@Test
	public void keywordFromPanelOrCategoryListFindsMatchingProjects() {
		MainActivity activity = StartTest.openMain();
		ListView categories = openCategories(activity);
		drainStarted();
		// The keyword is passed with surrounding spaces, and the intent's "word" extra shows it
		// arrives trimmed.
		Intent intent = search(activity, activity.findViewById(R.id.left_frame), " 咖啡 ");
		assertEquals(SearchList2.class.getName(), intent.getComponent().getClassName());
		assertEquals("咖啡", intent.getStringExtra("word"));
		SearchList2 found = Robolectric.buildActivity(SearchList2.class, intent).setup().get();
		assertTrue(texts(found.findViewById(R.id.tv_title)).contains("咖啡"));
		ListView list = results(found, 2);
		assertTrue(resultRow(list, 0).contains("街角咖啡馆"));
		assertTrue(resultRow(list, 1).contains("社区书店"));
		// Adapter row 2 is the second result, so the detail pager below opens at item 1 and then
		// loads that project's text.
		list.getAdapter().getView(2, null, list).findViewById(R.id.rl_listview_smallitem).performClick();
		intent = nextStarted();
		assertEquals(ProjectDetailActivity.class.getName(), intent.getComponent().getClassName());
		final Activity detail = Robolectric.buildActivity(ProjectDetailActivity.class, intent).setup().get();
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem());
		idleUntil(() -> texts(detail).contains("书架环绕阅读区"));
		// the box on a category's list searches too
		categoryRow(categories, 1).findViewById(R.id.item).performClick();
		// The category screen's own search box leads to the same keyword result screen as the
		// panel.
		SearchList searchList = Robolectric.buildActivity(SearchList.class, nextStarted()).setup().get();
		intent = search(searchList, searchList.getWindow().getDecorView(), "酒店");
		found = Robolectric.buildActivity(SearchList2.class, intent).setup().get();
		assertTrue(resultRow(results(found, 5), 0).contains("商务酒店客房"));
		// "o" fills three pages; after the empty fourth the footer stops loading
		intent = search(searchList, searchList.getWindow().getDecorView(), "o");
		ListView more = results(Robolectric.buildActivity(SearchList2.class, intent).setup().get(), 10);
		View footer = more.getAdapter().getView(more.getAdapter().getCount() - 1, null, more);
		// Traces the pages for "o" starting at 10 rows. The first click brings 20, the second 22
		// because the third page holds only 2, and the third click keeps 22 because the fourth
		// page is empty. Each click shows "正在加载" at once and goes back to "查看更多" when the answer
		// arrives.
		for (int n : new int[] { 20, 22, 22 }) {
			footer.performClick();
			assertTrue(texts(footer).contains("正在加载"));
			idleUntil(() -> texts(footer).contains("查看更多") && more.getAdapter().getCount() - 2 == n);
		}
		// no match: an empty list, not the loading view
		intent = search(searchList, searchList.getWindow().getDecorView(), "游泳馆");
		// A count of zero with the list shown means the empty result replaced the loading view.
		results(Robolectric.buildActivity(SearchList2.class, intent).setup().get(), 0);
	}

	@Test
	public void failedAnswersShowTheListAndStopLoading() throws Exception {
		MainActivity activity = StartTest.openMain();
		ListView categories = openCategories(activity);
		drainStarted();
		categoryRow(categories, 0).findViewById(R.id.item).performClick();
		// Both intents are kept so each result screen can be rebuilt under every failure mode
		// below.
		Intent category = nextStarted();
		Intent word = search(activity, activity.findViewById(R.id.left_frame), "o");
		// a first page refused, broken or not reached: the list shows, empty
		answerAll("{\"errNo\":\"1\"}");
		// With an error code in every answer, both screens still show their list, with zero rows.
		results(Robolectric.buildActivity(SearchList.class, category).setup().get(), 0);
		results(Robolectric.buildActivity(SearchList2.class, word).setup().get(), 0);
		answerAll("<html>");
		results(Robolectric.buildActivity(SearchList.class, category).setup().get(), 0);
		offline();
		results(Robolectric.buildActivity(SearchList2.class, word).setup().get(), 0);
		// a refresh or a page not reached stops loading
		online();
		ListView list = results(Robolectric.buildActivity(SearchList.class, category).setup().get(), 6);
		View header = list.getAdapter().getView(0, null, list);
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		offline();
		// A failed refresh must clear the header's loading text, and a failed load-more must put
		// the footer back to idle.
		CollectMessagesTest.pullDown(list);
		idleUntil(() -> !texts(header).contains("正在加载"));
		footer.performClick();
		idleUntil(() -> texts(footer).contains("查看更多"));
		// keyword results: a page that fails is asked for again, and after a refresh more goes on from page 2
		online();
		// Worked case: page 2 brings 20 rows, and the refresh drops back to 10. Two failed clicks
		// follow, and the next successful click brings 20. If the failed requests had moved the
		// page counter on, the count would be 12 from page 3.
		final ListView more = results(Robolectric.buildActivity(SearchList2.class, word).setup().get(), 10);
		View next = more.getAdapter().getView(more.getAdapter().getCount() - 1, null, more);
		next.performClick();
		idleUntil(() -> more.getAdapter().getCount() - 2 == 20);
		CollectMessagesTest.pullDown(more);
		idleUntil(() -> more.getAdapter().getCount() - 2 == 10);
		offline();
		next.performClick();
		idleUntil(() -> texts(next).contains("查看更多"));
		answerAll("{\"errNo\":\"1\"}");
		next.performClick();
		idleUntil(() -> texts(next).contains("查看更多"));
		online();
		next.performClick();
		idleUntil(() -> more.getAdapter().getCount() - 2 == 20);
	}

	@Test
	public void thePanelMadeAgainByTheSystemListsCategories() {
		// recreate destroys and rebuilds the main screen as the system does, and the rebuilt left
		// panel must still list categories and open their lists.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, StartTest.startWelcome()).setup().recreate().get();
		ListView categories = openCategories(activity);
		drainStarted();
		categoryRow(categories, 0).findViewById(R.id.item).performClick();
		assertEquals(SearchList.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void emptyOrBlankKeywordIsRefused() {
		MainActivity activity = StartTest.openMain();
		ListView categories = openCategories(activity);
		drainStarted();
		View panel = activity.findViewById(R.id.left_frame);
		for (String word : new String[] { "", "   " }) {
			// Resets the toast record so the assertion reads this attempt's toast, not the one
			// before it.
			ShadowToast.reset();
			// A refused keyword starts no screen, so nextStarted returns null.
			assertNull(search(activity, panel, word));
			assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
		}
		categoryRow(categories, 0).findViewById(R.id.item).performClick();
		SearchList searchList = Robolectric.buildActivity(SearchList.class, nextStarted()).setup().get();
		ShadowToast.reset();
		assertNull(search(searchList, searchList.getWindow().getDecorView(), "  "));
		assertEquals("关键字不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newCountBadgeShowsUntilTheCategoryIsSeen() {
		// counts seen on an earlier run: 住宅 had 5 projects then, 酒店 the same 5 as now
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("category", 0);
		// commit writes synchronously, so the stored counts are in place before the main screen
		// reads them. Here "first" is false, and categories "11" and "12" each had 5 projects.
		sp.edit().putBoolean("first", false).putInt("11", 5).putInt("12", 5).commit();
		MainActivity activity = StartTest.openMain();
		ListView categories = openCategories(activity);
		// With 6 projects now against 5 stored, the first row gets the new badge. A count equal to
		// the stored one gets none, and neither does the third row.
		assertTrue(badge(categoryRow(categories, 0)));
		assertFalse(badge(categoryRow(categories, 1)));
		assertFalse(badge(categoryRow(categories, 2)));
		// The left panel's new-items mark shows while a category has new projects.
		assertTrue(activity.findViewById(R.id.iv_left_hasnew).isShown());
		View row = categoryRow(categories, 0);
		row.findViewById(R.id.item).performClick();
		// Opening the category clears its badge on the clicked row and on a newly built one, so
		// the seen count was stored.
		assertFalse(badge(row));
		assertFalse(badge(categoryRow(categories, 0)));
		// seen: the next start shows no badge
		categories = openCategories(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertFalse(badge(categoryRow(categories, 0)));
	}
}
