/*
 * Exercises the comment screens of projects and works. Helpers reach a comment list from the main
 * screen, through search or the recommended works tab and then the detail screen's tool bar. Tests
 * then read, post and page through comments. send types a text, presses send, waits for the result
 * tip and for the input panel to close, and returns the tip, so every post is checked against the
 * message the screen shows. serverComments reads back what the server stored, and list rows come
 * from the adapter wrapped inside the pull-to-refresh header and footer.
 */
package com.dranemex.indoor;

import static com.dranemex.indoor.ProjectDetailTest.fetch;
import static com.dranemex.indoor.ProjectDetailTest.home;
import static com.dranemex.indoor.ProjectDetailTest.launch;
import static com.dranemex.indoor.ProjectDetailTest.logIn;
import static com.dranemex.indoor.ProjectDetailTest.open;
import static com.dranemex.indoor.ProjectDetailTest.started;
import static com.dranemex.indoor.ProjectDetailTest.tab;
import static com.dranemex.indoor.ProjectDetailTest.tapRow;
import static com.dranemex.indoor.ProjectDetailTest.toast;
import static com.dranemex.indoor.ProjectDetailTest.tool;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/** Comments on projects and works. */
public class CommentTest extends AppTestBase {

	/** Finds the project through the search panel and opens its comments from the detail's tool bar. */
	static ActivityController<CommentListActivity> projectComments(String word) {
		// Searches the word from the main screen and opens the first result's detail; tool index 2
		// is the comments button.
		MainActivity main = home();
		((EditText) main.findViewById(R.id.et_input)).setText(word);
		main.findViewById(R.id.iv_search).performClick();
		SearchList2 results = open(SearchList2.class, started(SearchList2.class));
		// Waits for at least one search result before rendering row 0.
		idleUntil(() -> rows(results).getCount() > 0);
		View row = rows(results).getView(0, null, (ListView) results.findViewById(R.id.listview));
		row.findViewById(R.id.rl_listview_smallitem).performClick();
		ProjectDetailActivity detail = open(ProjectDetailActivity.class, started(ProjectDetailActivity.class));
		tool(detail, 2).performClick();
		ActivityController<CommentListActivity> comments = launch(CommentListActivity.class, started(CommentListActivity.class));
		ProjectDetailTest.settle();
		// The controller is returned so tests can reopen the same screen from its intent.
		return comments;
	}

	/** A list's own adapter (inside its pull-to-refresh header and footer). */
	static ListAdapter rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Unwrapping drops the pull-to-refresh header and footer from counts and positions; the
		// cast requires that the list has a header or footer added.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The texts of the comment list, one row a line. */
	static String comments(Activity activity) {
		StringBuilder sb = new StringBuilder();
		ListAdapter rows = rows(activity);
		for (int i = 0; i < rows.getCount(); i++) {
			// Newlines inside a row become spaces so each comment is one line, which the
			// startsWith and split checks on the newest comment rely on.
			sb.append(texts(rows.getView(i, null, (ListView) activity.findViewById(R.id.listview))).replace('\n', ' ').trim()).append('\n');
		}
		return sb.toString();
	}

	/** Types a comment and sends it; waits for the server's answer and the list's refresh. */
	static String send(Activity activity, String text) {
		((EditText) activity.findViewById(R.id.input)).setText(text);
		// Needs a logged-in user; logged out, the click opens the login screen instead of sending.
		activity.findViewById(R.id.send).performClick();
		TextView tip = (TextView) activity.findViewById(R.id.tv_done_tip);
		// The tip text with the done panel showing marks the server's answer.
		idleUntil(() -> tip.getText().length() > 0 && activity.findViewById(R.id.ll_done).getVisibility() == View.VISIBLE);
		String answer = tip.getText().toString();
		// The idles give the done tip time to go away and the list time to refresh after the panel
		// closes.
		idleFor(1100);
		idleUntil(() -> activity.findViewById(R.id.rl_comment_type).getVisibility() == View.GONE);
		idleFor(500);
		// Clearing the tip makes the next send wait for a fresh answer instead of matching this
		// one.
		tip.setText("");
		return answer;
	}

	/** The server's first page of comments of a project, newest first. */
	static JSONObject serverComments(String projId) throws Exception {
		// Read straight over HTTP, newest first, ten a page; the first entry is the last comment
		// posted.
		return new JSONObject(new String(fetch("http://photo.example/openapi/review/getReviewListByProjId?page=1&pagesize=10&proj_id=" + projId), "UTF-8"));
	}

	@Test
	public void projectCommentsListPostAndReply() throws Exception {
		ActivityController<CommentListActivity> controller = projectComments("两居室");
		CommentListActivity list = controller.get();
		assertEquals("简约两居室", ((TextView) list.findViewById(R.id.title)).getText().toString());
		String shown = comments(list);
		// The two seeded comments are listed newest first.
		assertTrue(shown, shown.startsWith("chenjing 于 2014-05-16 配色不错。\nliuyang 于 "));
		assertTrue(shown, shown.endsWith(" 很温馨的客厅。\n"));
		ImageView photo = (ImageView) rows(list).getView(0, null, (ListView) list.findViewById(R.id.listview)).findViewById(R.id.photo);
		// The row's photo must be queued on ImageLoader with the author's avatar URL.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(photo).startsWith("http://attach.avatar-host.example/avatar/000/00/10/04_avatar_middle.jpg"));
		// logged out, sending asks for a login first
		((EditText) list.findViewById(R.id.input)).setText("不错");
		// Logged out, send opens Login; the text is sent again after logging in.
		list.findViewById(R.id.send).performClick();
		logIn(started(Login.class));
		assertEquals("评论成功", send(list, "不错"));
		idleUntil(() -> rows(list).getCount() == 3);
		shown = comments(list);
		assertTrue(shown, shown.startsWith("zhanglin 于 "));
		assertTrue(shown, shown.split("\n")[0].endsWith(" 不错"));
		// tapping a comment answers its author
		ListView listView = (ListView) list.findViewById(R.id.listview);
		// Position 2 counts the header, so this taps row 1, the older seeded comment; the input is
		// then prefilled with its author's @name:.
		listView.performItemClick(null, 2, 2);
		assertEquals("@chenjing:", ((EditText) list.findViewById(R.id.input)).getText().toString());
		assertEquals("评论成功", send(list, "@chenjing:谢谢"));
		idleUntil(() -> rows(list).getCount() == 4);
		assertTrue(comments(list).startsWith("zhanglin"));
		assertTrue(comments(list).split("\n")[0].endsWith(" 谢谢"));
		// The reply is stored without its @name: prefix, with parent_id set to the replied
		// comment's id.
		JSONObject newest = serverComments("101").getJSONArray("result").getJSONObject(0);
		assertEquals("谢谢", newest.getString("content"));
		assertEquals("1004", newest.getString("parent_id"));
	}

	/** Opens the work at the row of the recommended works and its comments from the tool bar. */
	static WorkDetailActivity work(int row) {
		MainActivity main = home();
		// Switches the main screen to tab 1 and opens the work at the given row of its list.
		tab(main, 1);
		return open(WorkDetailActivity.class, tapRow(main, row));
	}

	/** The comment count bubble over the tool bar of a detail screen. */
	static String bubble() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Reads the application's latest popup; gives an empty string when it is not showing.
		return popup.isShowing() ? ((TextView) popup.getContentView()).getText().toString() : "";
	}

	@Test
	public void workCommentsListPostAndHandBackTheCount() {
		// a work that takes no comments says so
		WorkDetailActivity detail = work(1);
		tool(detail, 2).performClick();
		// The first work takes no comments: a toast shows and only a guide screen is started, so
		// the next started intent is null.
		assertEquals("此作品为非评论作品！", toast());
		assertEquals(GuideProjectDetail.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(nextStarted());
		// Swiping to the next work shows that work's count of 1 in the bubble.
		ProjectDetailTest.swipe(detail, 2, "阳台小花园");
		assertEquals("1", bubble());
		tool(detail, 2).performClick();
		Intent intent = started(WorkCommentActivity.class);
		WorkCommentActivity comments = open(WorkCommentActivity.class, intent);
		idleUntil(() -> rows(comments).getCount() == 1);
		assertEquals("阳台小花园", ((TextView) comments.findViewById(R.id.title)).getText().toString());
		String shown = comments(comments);
		assertTrue(shown, shown.startsWith("liuyang 于 2014-05-2") && shown.endsWith(" 花架是自己做的吗？\n"));
		// logged out, sending asks for a login first
		((EditText) comments.findViewById(R.id.input)).setText("很漂亮");
		comments.findViewById(R.id.send).performClick();
		logIn(started(Login.class));
		assertEquals("评论成功", send(comments, "很漂亮"));
		idleUntil(() -> rows(comments).getCount() == 2);
		assertTrue(comments(comments).startsWith("zhanglin 于 "));
		assertTrue(comments(comments).split("\n")[0].endsWith(" 很漂亮"));
		assertEquals("评论成功", send(comments, "花是什么品种？"));
		idleUntil(() -> rows(comments).getCount() == 3);
		// going back hands the number of accepted comments to the detail screen's bubble
		comments.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(comments.isFinishing());
		assertEquals(2, shadowOf(comments).getResultIntent().getIntExtra("num", 0));
		// The result is delivered by hand through the shadow.
		shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, shadowOf(comments).getResultIntent());
		assertEquals("3", bubble());
	}

	/** Taps the list's "more" footer and waits for the answer and the footer's loading to end. */
	static void more(Activity activity, int rows) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// The footer is the last adapter item; its first child's second child is the hint label.
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		TextView hint = (TextView) ((ViewGroup) footer.getChildAt(0)).getChildAt(1);
		// Done once the wrapped adapter holds the expected rows and the hint is back to the more
		// text, which means loading ended.
		idleUntil(() -> rows(activity).getCount() == rows && "查看更多".equals(hint.getText().toString()));
	}

	/** Pulls the list down to refresh and waits for the header's loading to end. */
	static void refresh(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		CollectMessagesTest.pullDown(list);
		// The header is adapter item 0; its text going back to the pull prompt means loading
		// ended.
		View header = list.getAdapter().getView(0, null, list);
		idleUntil(() -> texts(header).startsWith("下拉刷新"));
	}

	@Test
	public void projectCommentTextChecksAndMorePages() throws Exception {
		ActivityController<CommentListActivity> controller = projectComments("两居室");
		CommentListActivity list = controller.get();
		EditText input = (EditText) list.findViewById(R.id.input);
		CheckBox weibo = (CheckBox) list.findViewById(R.id.cb);
		// This first send only brings up the login.
		list.findViewById(R.id.send).performClick();
		logIn(started(Login.class));
		// an empty text shakes the box and sends nothing
		list.findViewById(R.id.send).performClick();
		assertEquals("内容不能为空", toast());
		assertNotNull(input.getAnimation());
		assertEquals(View.GONE, list.findViewById(R.id.ll_pb).getVisibility());
		// a reply keeps the weibo copy on; emptying the text frees the box and clears it
		assertTrue(weibo.isChecked());
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, 1, 1);
		assertTrue(weibo.isChecked() && !weibo.isEnabled());
		input.setText("");
		assertTrue(!weibo.isChecked() && weibo.isEnabled());
		assertEquals("评论成功", send(list, "第1条"));
		// The plain comment is stored with parent 0, is_save_weibo 0 and no relay on the server.
		JSONObject newest = serverComments("101").getJSONArray("result").getJSONObject(0);
		assertEquals("0", newest.getString("parent_id"));
		assertEquals("0", newest.getString("is_save_weibo"));
		assertEquals(0, server.relays().size());
		// a text that does not start with the tapped name is no reply
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, 2, 2);
		assertEquals("评论成功", send(list, "同意 @chenjing:"));
		newest = serverComments("101").getJSONArray("result").getJSONObject(0);
		assertEquals("同意 @chenjing:", newest.getString("content"));
		assertEquals("0", newest.getString("parent_id"));
		// Seven more bring the total to eleven: the two seeded, the two above, and these.
		for (int i = 3; i <= 9; i++) {
			assertEquals("评论成功", send(list, "第" + i + "条"));
		}
		// eleven comments: ten on the first page, the last one on the next
		CommentListActivity again = open(CommentListActivity.class, controller.getIntent());
		idleUntil(() -> rows(again).getCount() == 10);
		assertTrue(comments(again).startsWith("zhanglin"));
		// with the network gone, more ends its loading, and the page is asked for again
		offline();
		// Offline, more must end with ten rows and the hint restored; back online, the same page
		// is asked for and adds the eleventh, the oldest seeded comment; a further more adds
		// nothing.
		more(again, 10);
		online();
		more(again, 11);
		assertTrue(comments(again).endsWith(" 很温馨的客厅。\n"));
		more(again, 11);
		// with the network gone, refresh ends its loading
		offline();
		refresh(again);
		online();
	}

	@Test
	public void workCommentTextChecksAndMorePages() throws Exception {
		// The work at row 3 takes comments, and its single earlier comment becomes the eleventh.
		WorkDetailActivity detail = work(3);
		tool(detail, 2).performClick();
		Intent intent = started(WorkCommentActivity.class);
		ActivityController<WorkCommentActivity> controller = launch(WorkCommentActivity.class, intent);
		WorkCommentActivity comments = controller.get();
		comments.findViewById(R.id.send).performClick();
		logIn(started(Login.class));
		comments.findViewById(R.id.send).performClick();
		assertEquals("内容不能为空", toast());
		assertEquals(View.GONE, comments.findViewById(R.id.ll_pb).getVisibility());
		for (int i = 1; i <= 10; i++) {
			assertEquals("评论成功", send(comments, "第" + i + "条"));
		}
		// an answer that is not JSON is a failure
		answerAll("<html>");
		assertEquals("评论失败", send(comments, "第11条"));
		online();
		// the back button hands the count over too
		comments.findViewById(R.id.ll_back).performClick();
		assertEquals(10, shadowOf(comments).getResultIntent().getIntExtra("num", 0));
		WorkCommentActivity again = open(WorkCommentActivity.class, intent);
		idleUntil(() -> rows(again).getCount() == 10);
		assertTrue(comments(again).startsWith("zhanglin"));
		// with the network gone, more ends its loading, and the page is asked for again
		offline();
		more(again, 10);
		online();
		more(again, 11);
		assertTrue(comments(again).endsWith(" 花架是自己做的吗？\n"));
		more(again, 11);
		// refresh ends its loading when the network is gone or the answer is broken
		offline();
		refresh(again);
		answerAll("<html>");
		refresh(again);
		online();
	}
}
