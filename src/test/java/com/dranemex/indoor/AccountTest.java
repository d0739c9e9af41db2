/*
 * Drives the app's account screens under Robolectric against the stub server: logging in (with the
 * captcha after failures), the phone and the one-screen registrations, the follow and join-group
 * onboarding, and the personal centre with its avatar change. Static helpers build activities from
 * the intents the app starts, type into fields, press buttons and poll the main looper through
 * idleUntil until background work shows on screen. nextStarted removes each started intent it
 * returns, so helpers and tests must take the app's starts in the order they happen. The api
 * helper signs requests as the app does, so a test can check the state a flow left on the server.
 */
package com.dranemex.indoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.view.View;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ImageView;

import com.dranemex.indoor.adapter.RegFollowAdapter;
import com.dranemex.indoor.adapter.RegGroupAdapter;
import com.dranemex.indoor.jsonUtils.AttentionGroupJson;
import com.dranemex.indoor.manager.GuideManager;
import com.dranemex.indoor.model.AttentionFollow;
import com.dranemex.indoor.model.AttentionGroup;
import com.dranemex.indoor.utils.DesUtils;
import com.dranemex.indoor.utils.MD5;

/** Log in, register, onboarding and the personal centre. */
public class AccountTest extends AppTestBase {

	/** Starts the app as a user does: the splash screen opens the main screen. */
	static ActivityController<MainActivity> mainScreen() {
		// a returning user: the first-run guides were seen before
		GuideManager.cancleShowGuideProject(RuntimeEnvironment.getApplication(),
				GuideManager.PROJECT_INT + GuideManager.PROJECT_DETAIL_INT);
		// The splash screen starts MainActivity only after its own work finishes, so the started
		// intent is polled for rather than read at once.
		Robolectric.buildActivity(Welcome.class).setup();
		// A one-slot array lets the lambda keep the intent it took, since nextStarted removes it
		// from the queue and a second call would return null.
		final Intent[] main = new Intent[1];
		idleUntil(() -> (main[0] = nextStarted()) != null);
		assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
		// MainActivity is built from the splash screen's own intent, so any extras it carries
		// reach the screen as in the running app.
		return Robolectric.buildActivity(MainActivity.class, main[0]).setup();
	}

	static MainActivity openMain() {
		// Only the activity is returned; callers that must pause or recreate the screen use
		// mainScreen instead.
		return mainScreen().get();
	}

	/** Only the splash screen, which readies the app, for screens started directly. */
	static void splash() {
		Robolectric.buildActivity(Welcome.class).setup();
		// Whatever the splash screen starts is taken and dropped, so the next nextStarted call
		// sees only the starts of the screen under test.
		idleUntil(() -> nextStarted() != null);
	}

	/** The main screen after logging in from its right panel; the panel then shows the account. */
	static MainActivity loggedIn(String name) {
		ActivityController<MainActivity> main = mainScreen();
		// The panel's login button starts Login, which login then fills with the fixed password
		// and waits on.
		main.get().findViewById(R.id.login).performClick();
		login(nextStarted(), name, "abc12345");
		// Pausing and resuming lets MainActivity redraw its panel for the new account, as on
		// returning from Login; the user name view exists only once that panel is shown.
		main.pause().resume();
		idleUntil(() -> main.get().findViewById(R.id.tv_username) != null);
		return main.get();
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// Fails with a clear message when the app started nothing, and when it started another
		// screen than expected.
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, so the returned activity is visible and takes
		// clicks.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Logs in through the Login screen; returns it once it has finished. */
	static Login login(Intent intent, String name, String password) {
		Login login = start(Login.class, intent);
		type(login, R.id.login_name, name);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login).performClick();
		// Login finishes itself only once the server accepts the credentials; a refusal keeps it
		// open and the wait fails after 30 seconds.
		idleUntil(() -> login.isFinishing());
		return login;
	}

	/** Clicks the screen's login button and waits for the server's answer (its progress dialog closes). */
	static void submit(Login login) {
		// The dialog open before the click is remembered so the wait can tell the new progress
		// dialog from an older one; a click that opens no dialog makes the wait time out.
		final Dialog before = ShadowDialog.getLatestDialog();
		login.findViewById(R.id.login).performClick();
		// Done once the newest dialog is one the click opened and it has closed again, meaning the
		// server's answer was handled.
		idleUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loginFromTheCollectRowSavesTheCredentialsAndOpensTheCollection() throws Exception {
		MainActivity main = openMain();
		main.findViewById(R.id.collect).performClick();
		Intent intent = nextStarted();
		Login login = login(intent, "zhanglin", "abc12345");
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("1001", ApplicationEx.getInstance().getLoginInfo().getUid());
		assertEquals("zhanglin", ApplicationEx.getInstance().getPersonHeader().getUsername());
		// The credentials are stored DES-encrypted in the "logininfo" preferences, so they are
		// read back through DesUtils.
		SharedPreferences prefs = main.getSharedPreferences("logininfo", Context.MODE_PRIVATE);
		assertEquals("zhanglin", new DesUtils().decrypt(prefs.getString("login_name", "")));
		assertEquals("abc12345", new DesUtils().decrypt(prefs.getString("login_password", "")));
		assertTrue(prefs.getBoolean("autologin", false));
		// back on the main screen the panel follows the login and opens the collection
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals(CollectActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void afterThreeWrongPasswordsTheServersCaptchaIsAskedForAndChecked() {
		openMain();
		Login login = start(Login.class, new Intent(RuntimeEnvironment.getApplication(), Login.class));
		View captcha = login.findViewById(R.id.checkLayout);
		type(login, R.id.login_name, "zhanglin");
		// Each round checks the captcha row is still hidden, sends a wrong password and waits for
		// the answer; only after the third refusal (i = 2) does the row appear.
		for (int i = 0; i < 3; i++) {
			assertEquals(View.GONE, captcha.getVisibility());
			type(login, R.id.login_password, "wrong" + i);
			submit(login);
		}
		assertEquals(View.VISIBLE, captcha.getVisibility());
		final ImageView image = (ImageView) login.findViewById(R.id.check_view);
		// The picture and the session id arrive in the background; the session id is what the
		// server's code is looked up by below.
		idleUntil(() -> image.getDrawable() != null && !login.sessionID.isEmpty());
		// The failed attempts set no account.
		assertEquals(null, ApplicationEx.getInstance().getLoginInfo());
		// the thread that fetched the picture has ended
		idleUntil(() -> !captchaThreadAlive());
		// the right password with a wrong code is refused
		type(login, R.id.login_password, "abc12345");
		type(login, R.id.check_code, "xxxx");
		submit(login);
		// submit has already waited for the answer, so Login still being open is the refusal and
		// not a race.
		assertFalse(login.isFinishing());
		// the code the server drew for this session lets the user in
		type(login, R.id.check_code, server.captcha(login.sessionID));
		// A plain click is used because on success Login finishes, and its finishing, not a closed
		// dialog, is what is awaited.
		login.findViewById(R.id.login).performClick();
		idleUntil(() -> login.isFinishing());
		assertEquals("1001", ApplicationEx.getInstance().getLoginInfo().getUid());
	}

	/** Whether a thread still runs code of the Login screen (its captcha fetch). */
	static boolean captchaThreadAlive() {
		// Every live thread's stack is scanned; a frame of any nested or anonymous class of Login,
		// whose names start with "Login$", counts.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(Login.class.getName() + "$")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Asks the server directly (signed as the app signs), to see the state a job left there. */
	static JSONObject api(int base, String fun, String uid, String... params) throws Exception {
		// One reading in whole seconds is used for both the time parameter and the token, so the
		// two always agree.
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		// The base address comes from a string resource with the function name appended; the token
		// is the MD5 hex digest of a fixed prefix followed by the time, the function name and the
		// uid.
		StringBuilder url = new StringBuilder(RuntimeEnvironment.getApplication().getString(base)).append(fun)
				.append("?appid=2020indoor&time=").append(time).append("&uid=").append(uid).append("&token=")
				.append(MD5.hexdigest("2020indoorsecret-passport" + time + fun + uid));
		// params are name/value pairs: params[i] is the name and params[i + 1] the value, so an
		// odd count reads past the array and throws; values are URL-encoded as UTF-8, names are
		// sent as given.
		for (int i = 0; i < params.length; i += 2) {
			url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		// The request follows the http proxy properties AppTestBase sets, so it reaches whichever
		// server the test currently points at.
		try (InputStream in = new URL(url.toString()).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** One field of every entry in an answer's result list. */
	static String flags(JSONObject answer, String key) {
		// The answer must hold a "result" array; without one list is null and the loop throws.
		JSONArray list = answer.optJSONArray("result");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.length(); i++) {
			// Entries are joined with commas and a missing key gives empty text; three groups with
			// follow 0, 1 and 0 give "[0,1,0]".
			sb.append(i == 0 ? "" : ",").append(list.optJSONObject(i).optString(key));
		}
		return "[" + sb + "]";
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks a row of the picker popup the screen opened last. */
	static void pick(int position) {
		// The most recent popup window is used, so the picker must be the last popup the screen
		// opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView grid = (ListView) popup.getContentView().findViewById(R.id.grid);
		// A fresh row is built from the adapter and clicked, which works only where the rows carry
		// the click listener themselves rather than the ListView.
		grid.getAdapter().getView(position, null, grid).performClick();
	}

	static String popupTitle() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Lets a test wait for the second level of a two-level picker, whose title differs from
		// the first.
		return ((TextView) popup.getContentView().findViewById(R.id.title)).getText().toString();
	}

	/**
	 * Plays the gallery and the crop activity for ChangeTopic (none exist under Robolectric): the
	 * picked image is cropped into the file the screen named; then waits for its upload.
	 */
	static Intent chooseAvatar(ChangeTopic topic) throws Exception {
		topic.findViewById(R.id.btn_photo_local).performClick();
		// No gallery opens; its request is checked and answered with a made-up image address
		// below.
		Intent gallery = shadowOf(topic).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(topic).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(topic).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop step would write to the file the screen passed as EXTRA_OUTPUT, so a JPEG is
		// written there in its place.
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The square size matters: the personal-centre test tells the uploaded avatar from the
		// server's 4:3 pictures by equal width and height.
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		try (FileOutputStream os = new FileOutputStream(out.getPath())) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
		}
		// An empty result intent is enough, since the screen reads the image from its own output
		// file.
		shadowOf(topic).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// ChangeTopic finishes only after the upload, so its result intent is read once it is
		// finishing.
		idleUntil(() -> topic.isFinishing());
		return shadowOf(topic).getResultIntent();
	}

	@Test
	public void registrationByPhoneLogsInAndLeadsThroughOnboardingToTheMainScreen() throws Exception {
		openMain().findViewById(R.id.regist).performClick();
		Regist1 regist1 = start(Regist1.class, nextStarted());
		regist1.findViewById(R.id.ll_address).performClick();
		// Province row 1, then, once the list has changed to the cities (its title changes), city
		// row 0; the address shows the province followed by two spaces.
		pick(1);
		idleUntil(() -> popupTitle().equals("选择市/区"));
		pick(0);
		TextView address = (TextView) regist1.findViewById(R.id.regist_address);
		assertTrue(address.getText().toString().startsWith("上海  "));
		type(regist1, R.id.regist_call, "13900000009");
		regist1.findViewById(R.id.b_verification).performClick();
		// peek waits for the next screen without taking its intent, which start then takes.
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

		Regist2 regist2 = start(Regist2.class, nextStarted());
		assertTrue(texts(regist2).contains("请输入手机13900000009收到的短信验证码"));
		// The stub server hands out the SMS code it issued for this number.
		type(regist2, R.id.regist_code, server.smsCode("13900000009"));
		regist2.findViewById(R.id.b_sure).performClick();
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

		Regist3 regist3 = start(Regist3.class, nextStarted());
		regist3.findViewById(R.id.iv_head).performClick();
		Intent topicIntent = nextStarted();
		ChangeTopic topic = start(ChangeTopic.class, topicIntent);
		Intent avatar = chooseAvatar(topic);
		assertEquals(Activity.RESULT_OK, shadowOf(topic).getResultCode());
		// ChangeTopic's result goes back to Regist3 under the intent that started it, as the
		// framework would deliver it.
		shadowOf(regist3).receiveResult(topicIntent, Activity.RESULT_OK, avatar);
		type(regist3, R.id.et_username, "新人xiao");
		type(regist3, R.id.et_email1, "xiao@mail.example");
		type(regist3, R.id.et_password, "pass1234");
		type(regist3, R.id.et_password1, "pass1234");
		type(regist3, R.id.et_name, "肖新");
		regist3.findViewById(R.id.ll_property).performClick();
		pick(1);
		regist3.findViewById(R.id.ll_job_property).performClick();
		pick(0);
		regist3.findViewById(R.id.ll_major).performClick();
		pick(2);
		assertTrue(texts(regist3).contains("感兴趣的专业    景观设计"));
		regist3.findViewById(R.id.b_regist).performClick();
		idleUntil(() -> regist3.isFinishing());
		// Finishing Regist3 also closes the two earlier registration screens.
		assertTrue(regist1.isFinishing() && regist2.isFinishing());

		// the new account logs itself in and the onboarding follows
		Login login = start(Login.class, nextStarted());
		// Login opens with the new account and logs in by itself, without a click.
		idleUntil(() -> login.isFinishing());
		assertEquals("新人xiao", ApplicationEx.getInstance().getPersonHeader().getUsername());
		assertEquals("上海", ApplicationEx.getInstance().getPersonHeader().getProvince());
		RegFollow follow = start(RegFollow.class, nextStarted());
		ListView people = (ListView) follow.findViewById(R.id.lv_follow);
		idleUntil(() -> people.getAdapter() != null);
		assertEquals(4, people.getAdapter().getCount());
		// After following the first of four people three are left, so follow-all is awaited as
		// enabled; following everyone then disables it.
		people.getAdapter().getView(0, null, people).findViewById(R.id.iv_attention).performClick();
		View all = follow.findViewById(R.id.iv_all);
		idleUntil(() -> all.isEnabled());
		all.performClick();
		idleUntil(() -> !all.isEnabled());
		String uid = ApplicationEx.getInstance().getLoginInfo().getUid();
		// The server's record shows all four follows arrived.
		assertEquals("[1,1,1,1]", flags(api(R.string.passport_api, "mobileRegFollow", uid), "follow"));
		follow.findViewById(R.id.b_next).performClick();

		JoinGroup join = start(JoinGroup.class, nextStarted());
		ListView groups = (ListView) join.findViewById(R.id.lv_group);
		idleUntil(() -> groups.getAdapter() != null);
		assertEquals(3, groups.getAdapter().getCount());
		// Joining the second of three groups leaves two to join, so join-all is enabled while the
		// server flags only that one.
		groups.getAdapter().getView(1, null, groups).findViewById(R.id.iv_join).performClick();
		idleUntil(() -> join.findViewById(R.id.iv_all).isEnabled());
		assertEquals("[0,1,0]", flags(api(R.string.passport_api, "mobileRegGroup", uid), "follow"));
		join.findViewById(R.id.tv_next).performClick();
		// The onboarding ends on the main screen.
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void theOldOneScreenRegistrationRegistersAndHandsOverToLogin() throws Exception {
		openMain();
		Regist regist = start(Regist.class, new Intent(RuntimeEnvironment.getApplication(), Regist.class));
		type(regist, R.id.regist_name_input, "oldform");
		type(regist, R.id.regist_pwd_input, "pass1234");
		type(regist, R.id.regist_surepwd_input, "pass1234");
		type(regist, R.id.regist_mail_input, "old@mail.example");
		regist.findViewById(R.id.regist_commit).performClick();
		// the name and e-mail are checked on the server first; the next press moves on
		final EditText name = (EditText) regist.findViewById(R.id.regist_name_input);
		final EditText mail = (EditText) regist.findViewById(R.id.regist_mail_input);
		// Index 2 of getCompoundDrawables is the right-hand drawable; it appears on each field
		// once the server check for it has answered.
		idleUntil(() -> name.getCompoundDrawables()[2] != null && mail.getCompoundDrawables()[2] != null);
		// a changed password has to be confirmed again
		type(regist, R.id.regist_pwd_input, "pass5678");
		regist.findViewById(R.id.regist_commit).performClick();
		// With the confirmation no longer matching, the commit stays on the first part, so part2
		// is still hidden.
		assertEquals(View.GONE, regist.findViewById(R.id.part2).getVisibility());
		type(regist, R.id.regist_surepwd_input, "pass5678");
		regist.findViewById(R.id.regist_commit).performClick();
		assertEquals(View.VISIBLE, regist.findViewById(R.id.part2).getVisibility());
		regist.findViewById(R.id.regist_area_input).performClick();
		// Area picker: row 0, then, once the list has changed to the next level, row 1; the form
		// then shows the province and district.
		pick(0);
		idleUntil(() -> popupTitle().equals("返回上一级"));
		pick(1);
		regist.findViewById(R.id.regist_firm_input).performClick();
		pick(0);
		regist.findViewById(R.id.regist_job_input).performClick();
		pick(0);
		regist.findViewById(R.id.regist_intreasting_input).performClick();
		pick(0);
		assertTrue(texts(regist).contains("北京 西城区"));
		regist.findViewById(R.id.regist_commit).performClick();
		// The third part appears once the second is complete.
		assertEquals(View.VISIBLE, regist.findViewById(R.id.part3).getVisibility());
		type(regist, R.id.regist_surename_input, "老表");
		// the phone typed last is sent although its field never lost focus
		type(regist, R.id.regist_phone_input, "13900000011");
		regist.findViewById(R.id.regist_commit).performClick();
		// Regist finishes once the server accepts, and starts Login.
		idleUntil(() -> regist.isFinishing());
		// Login opens with the new account filled in
		Login login = start(Login.class, nextStarted());
		// The prefilled name and password are accepted, so Login is finishing once the progress
		// dialog closes.
		submit(login);
		assertTrue(login.isFinishing());
		assertEquals("oldform", ApplicationEx.getInstance().getPersonHeader().getUsername());
		assertEquals("西城区", ApplicationEx.getInstance().getPersonHeader().getCity());
		// Asking whether the phone number is taken as a user name shows that the registration
		// stored it as one.
		assertEquals("该用户名已被注册", api(R.string.exists_username, "usernameIsExist", "0", "username", "13900000011")
				.optString("msg"));
	}

	@Test
	public void joinAllIsOfferedOnlyWhileAGroupIsLeftToJoin() throws Exception {
		loggedIn("zhanglin");
		// The raw answer is parsed through AttentionGroupJson; the first group's day balance reads
		// "10".
		assertEquals("10", AttentionGroupJson.fillAttentionGroup(api(R.string.passport_api, "mobileRegGroup", "1001"))
				.get(0).getDay_balance());
		JoinGroup join = start(JoinGroup.class, new Intent(RuntimeEnvironment.getApplication(), JoinGroup.class));
		ListView groups = (ListView) join.findViewById(R.id.lv_group);
		idleUntil(() -> groups.getAdapter() != null);
		// each answered join or removal redraws the list once
		final int[] answered = { 0 };
		groups.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				answered[0]++;
			}
		});
		View all = join.findViewById(R.id.iv_all);
		// Taps on rows 1, 0, 2, then 0 again: after the third tap all three groups are joined, so
		// join-all is disabled only then (i == 2); the fourth tap leaves group 0 and enables it
		// again.
		int[] taps = { 1, 0, 2, 0 };
		for (int i = 0; i < taps.length; i++) {
			final int n = i + 1;
			groups.getAdapter().getView(taps[i], null, groups).findViewById(R.id.iv_join).performClick();
			// n is the number of redraws expected after tap i, one per answer.
			idleUntil(() -> answered[0] == n);
			assertEquals("after tap " + n, i != 2, all.isEnabled());
		}
		// Join-all joins the one group left (group 0) and causes the fifth redraw; nothing is left
		// afterwards, so the button is disabled and the server shows all three joined.
		all.performClick();
		idleUntil(() -> answered[0] == 5);
		assertFalse(all.isEnabled());
		assertEquals("[1,1,1]", flags(api(R.string.passport_api, "mobileRegGroup", "1001"), "follow"));
	}

	@Test
	public void onboardingRowsWithoutAnImageDropTheImageOfTheRowTheyReuse() {
		// The splash screen readies the app before its adapters are used.
		splash();
		// A bare Activity serves as the adapters' context.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		AttentionFollow user = new AttentionFollow();
		user.setHeadimg("http://img.example/a/1003.jpg");
		AttentionFollow bare = new AttentionFollow();
		bare.setHeadimg("");
		RegFollowAdapter people = new RegFollowAdapter(a, null);
		people.appendToList(Arrays.asList(user, bare));
		// Row 0 is built fresh and its image loaded; row 1, with an empty image address, then
		// reuses that view as convertView.
		View row = people.getView(0, null, null);
		ImageView head = (ImageView) row.findViewById(R.id.iv_head);
		idleUntil(() -> head.getDrawable() != null);
		people.getView(1, row, null);
		assertEquals(null, head.getDrawable());

		AttentionGroup group = new AttentionGroup();
		group.setLogo("http://img.example/g/7.png");
		AttentionGroup plain = new AttentionGroup();
		plain.setLogo("");
		RegGroupAdapter groups = new RegGroupAdapter(a, null);
		groups.appendToList(Arrays.asList(group, plain));
		// The same check for the group adapter, whose logo sits in the view with the same id.
		View groupRow = groups.getView(0, null, null);
		ImageView logo = (ImageView) groupRow.findViewById(R.id.iv_head);
		idleUntil(() -> logo.getDrawable() != null);
		groups.getView(1, groupRow, null);
		assertEquals(null, logo.getDrawable());
	}

	@Test
	public void thePersonalCentreShowsTheAccountOpensItsRowsAndChangesTheAvatar() throws Exception {
		// A message from uid 1002 to 1001 is created before logging in, so the new-message badge
		// shows once the panel loads.
		api(R.string.url_api, "createMessageForMobile", "1002", "touid", "1001", "message", "你好");
		MainActivity main = loggedIn("zhanglin");
		View badge = main.findViewById(R.id.iv_message_hasnew);
		idleUntil(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("zhanglin", text(main, R.id.tv_username));
		assertEquals("北京东城区", text(main, R.id.tv_city));
		assertEquals("室内设计", text(main, R.id.tv_specialty));
		// rows and opens are parallel arrays: each row's click must start the screen at the same
		// index.
		int[] rows = { R.id.collect, R.id.message, R.id.send, R.id.setting, R.id.mywork };
		Class<?>[] opens = { CollectActivity.class, NewsEntry.class, PublishWork.class, Setting.class, Browser.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			Intent next = nextStarted();
			assertEquals(opens[i].getName(), next.getComponent().getClassName());
			// i == 1 is the message row; opening the messages hides the badge.
			if (i == 1) {
				assertEquals(View.GONE, badge.getVisibility());
			}
			// i == 4, the works row, opens Browser with a page address built from uid 1001.
			if (i == 4) {
				assertEquals("http://t.site.example/u1001/m_works.html", next.getStringExtra("url"));
			}
		}
		// the avatar: a photo from the gallery is cropped, uploaded and shown
		final ImageView photo = (ImageView) main.findViewById(R.id.iv_photo);
		photo.performClick();
		Intent topicIntent = nextStarted();
		assertEquals(0, topicIntent.getIntExtra("type", -1));
		ChangeTopic topic = start(ChangeTopic.class, topicIntent);
		Intent result = chooseAvatar(topic);
		assertEquals(Activity.RESULT_OK, shadowOf(topic).getResultCode());
		// Handing ChangeTopic's result back makes the main screen load and show the uploaded
		// avatar.
		shadowOf(main).receiveResult(topicIntent, Activity.RESULT_OK, result);
		// the server's pictures are 4:3, the cropped avatar is square
		idleUntil(() -> photo.getDrawable() != null
				&& photo.getDrawable().getIntrinsicWidth() == photo.getDrawable().getIntrinsicHeight());
		// The result's "photo" extra is the avatar address the server now stores for uid 1001.
		assertEquals(result.getStringExtra("photo"),
				api(R.string.url_api, "getUserHeaderForMobile", "1001", "zuid", "1001").getJSONObject("result")
						.getString("avatar"));
		// a photo from the camera, the screen recreated meanwhile: the shot goes on to the crop
		Robolectric.setupContentProvider(ScanningMediaProvider.class, "media");
		ActivityController<ChangeTopic> camera = Robolectric.buildActivity(ChangeTopic.class, topicIntent).setup();
		camera.get().findViewById(R.id.btn_photo_graph).performClick();
		Intent shoot = nextStarted();
		// Recreating the screen between the camera request and its result, with a null result
		// intent, leaves the output address the screen chose earlier as the only source for the
		// crop request.
		camera.recreate();
		shadowOf(camera.get()).receiveResult(shoot, Activity.RESULT_OK, null);
		// The crop is started on the very address the camera was given as EXTRA_OUTPUT.
		assertEquals(shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), nextStarted().getData());
	}

	/** The media store, whose scan of a file (as for a camera's output) keeps the file's address. */
	public static class ScanningMediaProvider extends PublishWorkTest.MediaProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Every call, whatever its method name or extras, answers with EXTRA_STREAM set to a
			// file Uri for the path passed as arg.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
	}

	/** Title and text of the error dialog the screen shows last. */
	static String errorDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null when no dialog is showing or when it lacks the error layout's title view, as a
		// progress dialog does; callers poll until it is non-null.
		if (d == null || !d.isShowing() || d.findViewById(R.id.tv_title) == null) {
			return null;
		}
		// The result reads "title: content", the form the expected texts below are written in.
		return ((TextView) d.findViewById(R.id.tv_title)).getText() + ": "
				+ ((TextView) d.findViewById(R.id.tv_content)).getText();
	}

	/** The text of the last top toast (layout dialog_signin) the screen showed. */
	static String topToast() {
		// Throws if no toast was shown yet or its view lacks that text view, so callers wait for a
		// toast first.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_sign_text)).getText().toString();
	}

	@Test
	public void thePhoneNumberAndTheSmsCodeAreChecked() throws Exception {
		splash();
		Regist1 regist1 = start(Regist1.class, new Intent(RuntimeEnvironment.getApplication(), Regist1.class));
		// no network for the cities: the progress dialog closes again
		offline();
		regist1.findViewById(R.id.ll_address).performClick();
		pick(1);
		// With no network the city request fails, and only the progress dialog closing again shows
		// it.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		online();
		// a province whose city list is closed unpicked goes on without the earlier city
		regist1.findViewById(R.id.ll_address).performClick();
		pick(1);
		idleUntil(() -> popupTitle().equals("选择市/区"));
		// Dismissing the city list leaves no city, which later reaches Regist2 as an empty "city"
		// extra.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
		View send = regist1.findViewById(R.id.b_verification);
		type(regist1, R.id.regist_call, "1390000000");
		// Ten digits keep the send button disabled.
		assertFalse(send.isEnabled());
		type(regist1, R.id.regist_call, "1390000000912");
		// The field keeps only 11 characters, so 13 typed digits are cut to 11 and the send button
		// is enabled.
		assertEquals("13900000009", text(regist1, R.id.regist_call));
		assertTrue(send.isEnabled());
		type(regist1, R.id.regist_call, "12900000009");
		// A number starting with 12 has 11 digits yet is refused with the error dialog.
		send.performClick();
		assertEquals("手机号码有误: 请输入正确的11位手机号码", errorDialog());
		// a number that is already registered: the server's refusal is shown
		type(regist1, R.id.regist_call, "13800000001");
		send.performClick();
		idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("该手机号已被注册", topToast());
		// The refusal starts no screen.
		assertEquals(null, nextStarted());
		type(regist1, R.id.regist_call, "15900000007");
		send.performClick();
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent toRegist2 = nextStarted();
		assertEquals("", toRegist2.getStringExtra("city"));

		Regist2 regist2 = start(Regist2.class, toRegist2);
		View sure = regist2.findViewById(R.id.b_sure);
		Button again = (Button) regist2.findViewById(R.id.b_again_acquire);
		String first = server.smsCode("15900000007");
		// Five digits keep the confirm button disabled.
		type(regist2, R.id.regist_code, first.substring(0, 5));
		assertFalse(sure.isEnabled());
		// A 7-character entry whose first six digits cannot equal the issued code: ones when the
		// code is "000000", zeros otherwise; it enables the button yet is sure to be wrong.
		type(regist2, R.id.regist_code, first.equals("000000") ? "1111110" : "0000007");
		assertTrue(sure.isEnabled());
		final Toast before = ShadowToast.getLatestToast();
		sure.performClick();
		idleUntil(() -> ShadowToast.getLatestToast() != before);
		assertEquals("验证码错误", topToast());
		// resend after the countdown: a new code is issued
		assertFalse(again.isEnabled());
		// After 60 s of looper time the countdown ends and the resend button is enabled again.
		idleFor(60000);
		assertTrue(again.isEnabled());
		assertEquals("重新获取验证码", again.getText().toString());
		again.performClick();
		// The resend runs in the background, so the new code is awaited on the server.
		idleUntil(() -> !first.equals(server.smsCode("15900000007")));
		idleFor(1000);
		// One second into the new countdown the button shows 59 seconds left and is disabled.
		assertEquals("59秒后重新获取验证码", again.getText().toString());
		assertFalse(again.isEnabled());
		type(regist2, R.id.regist_code, server.smsCode("15900000007"));
		sure.performClick();
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(Regist3.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void theNameEmailAndPasswordRulesAreChecked() {
		splash();
		// Regist3 is started with the province, city and phone extras the earlier steps would pass
		// on.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Regist3.class).putExtra("province", "1")
				.putExtra("city", "44").putExtra("mobiles", "13900000005");
		Regist3 regist3 = start(Regist3.class, intent);
		// The screen checks in form order: avatar, user name, e-mail, password, confirmation, real
		// name, then company type; each case fails at one of them, the first only for the missing
		// avatar.
		String[][] cases = {
				// name, e-mail, password, again, the dialog shown
				{ "xiaoxin", "x@mail.example", "pass1234", "pass1234", "头像未上传: 晒出靓照让大家认识你" },
				{ "", "", "", "", "用户名未填写: " + regist3.getString(R.string.regist_error_name) },
				{ "x", "", "", "", "用户名错误: " + regist3.getString(R.string.regist_error_name) },
				{ "张", "", "", "", "用户名错误: " + regist3.getString(R.string.regist_error_name) },
				{ "xiao xin", "", "", "", "用户名错误: " + regist3.getString(R.string.regist_error_name) },
				{ "ZhangLin", "", "", "", "用户名错误: 该用户名已被注册" },
				{ "张小", "", "", "", "邮箱未填写: " + regist3.getString(R.string.regist_error_mail) },
				{ "xiaoxin", "x@mail", "", "", "邮箱格式错误: " + regist3.getString(R.string.regist_error_mail) },
				{ "xiaoxin", "wangfang@mail.example", "", "", "邮箱验证错误: 该邮箱已被注册" },
				{ "xiaoxin", "x@mail.example", "pass1", "", "密码错误: " + regist3.getString(R.string.regist_error_pwd) },
				{ "xiaoxin", "x@mail.example", "12345678", "", "密码错误: 密码不能全数字" },
				{ "xiaoxin", "x@mail.example", "password", "", "密码错误: 密码不能全字母" },
				{ "xiaoxin", "x@mail.example", "pass1234", "", "确认密码未填写: 请再次输入密码" },
				{ "xiaoxin", "x@mail.example", "pass1234", "pass12345", "两次密码不一致: 请再次输入密码" },
				{ "xiaoxin", "x@mail.example", "pass1234", "pass1234", "真实姓名未填写: 真实姓名让你值得信任" } };
		for (int i = 0; i < cases.length; i++) {
			// Once, before the second case, ChangeTopic's answer is played back with an uploaded
			// image "url" and the "ChangeTopic" flag; no ChangeTopic screen is run.
			if (i == 1) {
				// the avatar as ChangeTopic hands it back after its upload
				regist3.findViewById(R.id.iv_head).performClick();
				shadowOf(regist3).receiveResult(nextStarted(), Activity.RESULT_OK,
						new Intent().putExtra("url", "http://img.example/upload/1.jpg").putExtra("ChangeTopic", true));
			}
			type(regist3, R.id.et_username, cases[i][0]);
			type(regist3, R.id.et_email1, cases[i][1]);
			type(regist3, R.id.et_password, cases[i][2]);
			type(regist3, R.id.et_password1, cases[i][3]);
			regist3.findViewById(R.id.b_regist).performClick();
			// The dialog can follow a server check, so it is waited for.
			idleUntil(() -> errorDialog() != null);
			assertEquals(cases[i][4], errorDialog());
			// tv_sure closes the dialog, so errorDialog returns null until the next case's dialog
			// shows.
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
		}
		type(regist3, R.id.et_name, "肖新");
		regist3.findViewById(R.id.b_regist).performClick();
		idleUntil(() -> errorDialog() != null);
		// With the real name given, the next unfilled field is the company type.
		assertEquals("单位性质未选择: " + regist3.getString(R.string.regist_error_firm), errorDialog());
	}
}
