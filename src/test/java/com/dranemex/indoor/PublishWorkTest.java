/*
 * Publishes works end to end in Robolectric: a content provider registered under the media
 * authority holds single-colour camera pictures made before each test, and the album screen lists
 * them. A test logs in through SettingTest, opens the publish screen, then picks photos through
 * PhotoAlbumActivity and places or classes through WorkPublishListView; each result is handed back
 * to the publish screen by hand with receiveResult. submit() taps publish again while uploads are
 * running, and newestWork() reads the published work back from the feed and the server's JSON.
 * Each picture's colour (red, green or blue) marks it, so a pixel of a served image tells which
 * photo reached the host.
 */
package com.dranemex.indoor;

import static com.dranemex.indoor.SettingTest.loggedInMain;
import static com.dranemex.indoor.SettingTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/** Publishing a work with photos. */
public class PublishWorkTest extends AppTestBase {

	/** The device's media store: pictures inserted by the test, listed back on each query. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Rows are kept in insertion order and never removed, so each picture's position in a
		 * query is the order it was taken.
		 */
		final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has exactly the caller's projection; selection and order are ignored, so
			// every query returns all rows.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// ContentValues.get returns null for a column never put, so any other column
					// the album asks for comes back empty.
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Ids are 1-based: the first insert gets 1, the second 2, and so on.
			values.put(MediaStore.Images.Media._ID, rows.size() + 1);
			rows.add(values);
			// The returned uri ends with the same number as the id just stored.
			return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A camera picture on the device, in the media store's "Camera" album. */
	static void takePicture(String name, int color) throws Exception {
		// Each picture is a 64 by 48 bitmap of one colour, written as a JPEG at quality 90 into
		// the app's external files folder.
		File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
		values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
		// All pictures share one bucket id and album name, so the album screen shows them as one
		// album.
		values.put(MediaStore.Images.ImageColumns.BUCKET_ID, "1");
		values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "Camera");
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** What an address answers, read as the web view would load it. */
	static String fetch(String address) throws Exception {
		try (InputStream in = new URL(address).openStream()) {
			// The bytes are read as UTF-8 text; the try block closes the stream even on failure.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps a row of a list or grid, after letting it lay out. */
	static void tap(android.app.Activity activity, int id, int position) {
		// Searching from the decor view finds the list anywhere in the activity's window.
		tap(activity.getWindow().getDecorView(), id, position);
	}

	static void tap(View root, int id, int position) {
		// Idling first lets the list lay out its row views before one is looked up.
		idleFor(100);
		AdapterView<?> list = (AdapterView<?>) root.findViewById(id);
		// Child views are numbered from the first visible row, so the position is shifted by it; a
		// row not laid out gives a null view.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	@Before
	public void pictures() throws Exception {
		// Registering under the media authority sends the content resolver's calls for MediaStore
		// uris, including the inserts below, to MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// Red, green and blue are taken in that order, so album positions 0, 1 and 2 hold those
		// colours.
		takePicture("a", Color.RED);
		takePicture("b", Color.GREEN);
		takePicture("c", Color.BLUE);
	}

	/** Picks pictures in the album screen the add cell opens (the strip then holds them), confirms and returns the answer. */
	static Intent pickPhotos(PublishWork publish, int... photos) {
		// Tapping the strip of photos starts the album screen, whose intent is the next started
		// one.
		publish.findViewById(R.id.ll_uploadImag).performClick();
		Intent pick = nextStarted();
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, pick).setup().get();
		// The album list shows the album's name followed by its picture count in brackets.
		assertTrue(texts(album).contains("Camera\n("));
		// Row 0 of the album list opens its grid of pictures, where the picks are tapped.
		tap(album, R.id.listview, 0);
		for (int photo : photos) {
			tap(album, R.id.gridview, photo);
		}
		// The strip under the grid holds one cell per picked photo.
		assertEquals(photos.length, ((AdapterView<?>) album.findViewById(R.id.photo_gridview)).getCount());
		album.findViewById(R.id.btn_cofirm).performClick();
		// Robolectric does not deliver results between separately built activities, so the album's
		// result is passed to the publish screen here.
		shadowOf(publish).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		// The result intent is returned so a test can hand the same pick to the publish screen
		// again.
		return shadowOf(album).getResultIntent();
	}

	/** Opens a chooser from the publish screen and taps its rows in turn (a province, then its city). */
	static void choose(PublishWork publish, int row, int... positions) {
		publish.findViewById(row).performClick();
		final Intent[] chooser = new Intent[1];
		// The chooser is polled for because it may be started after the publish screen has done
		// some work first.
		idleUntil(() -> (chooser[0] = nextStarted()) != null);
		final WorkPublishListView list = open(WorkPublishListView.class, chooser[0]);
		final AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.lv_listView);
		for (int position : positions) {
			// The list's text before the tap shows whether the tap moved to a new level, such as a
			// province's cities.
			final String before = texts(rows);
			tap(list, R.id.lv_listView, position);
			// Each tap either finishes the chooser or replaces its rows, and the loop waits for
			// one of the two before the next tap.
			idleUntil(() -> list.isFinishing() || !texts(rows).equals(before));
		}
		// The chooser's result is passed back by hand, like the album's, since Robolectric does
		// not deliver it.
		shadowOf(publish).receiveResult(chooser[0], shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** Taps "publish" again while it says the pictures are still uploading; returns once the screen has closed. */
	static void submit(final PublishWork publish) {
		// Each round taps publish once; it stops when the tap shows no new toast or a toast other
		// than the uploading one, which means the uploads were done.
		idleUntil(() -> {
			int shown = ShadowToast.shownToastCount();
			publish.findViewById(R.id.bt_submit).performClick();
			return ShadowToast.shownToastCount() == shown || !"图片正在上传中".equals(ShadowToast.getTextOfLatestToast());
		});
		// The publish screen finishing itself marks the end of a successful publish.
		idleUntil(() -> publish.isFinishing());
	}

	static EditText describe(PublishWork publish, int photo) {
		// Cell n of the photo strip is photo n, and its description box is found inside that cell.
		return (EditText) ((ViewGroup) publish.findViewById(R.id.ll_uploadImag)).getChildAt(photo).findViewById(R.id.et_describe);
	}

	static PublishWork openPublish() {
		SettingTest.main.get().findViewById(R.id.right_frame).findViewById(R.id.send).performClick();
		return open(PublishWork.class);
	}

	/** The newest work in the home feed's list of all works, as the server keeps it. */
	static JSONObject newestWork(String shown) throws Exception {
		MainActivity home = SettingTest.main.get();
		home.findViewById(R.id.rl_show_center).performClick();
		// Row 2 of the title pop-up is the all works tab, which lists the newest work first.
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.group_list, 2);
		final View list = home.findViewById(R.id.listview);
		// Waits until the list shows the expected text, so the new work is in the feed before it
		// is opened.
		idleUntil(() -> texts(list).contains(shown));
		// findViewById returns the first big item in the list, which is the newest work.
		list.findViewById(R.id.ll_listview_bigitem).performClick();
		String id = nextStarted().getStringArrayListExtra("ids").get(0);
		// The detail intent's first id is looked up directly on the works host, and its result
		// object is returned.
		return new JSONObject(fetch("http://works.example/openapi/getWorksInfoForMobile?worksid=" + id)).getJSONObject("result");
	}

	static String get(JSONObject work, String... keys) {
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			// Values are joined with single spaces; opt returns null for a missing key, which
			// shows up as the word null.
			sb.append(sb.length() > 0 ? " " : "").append(work.opt(key));
		}
		return sb.toString();
	}

	@Test
	public void publishingUploadsThePhotosAndTheWorkShowsInTheFeedAndOnTheAuthorsPage() throws Exception {
		loggedInMain();
		PublishWork publish = openPublish();
		pickPhotos(publish, 0, 1, 2);
		describe(publish, 0).setText("客厅");
		describe(publish, 1).setText("卧室");
		describe(publish, 2).setText("书房");
		// Row 0 of the class chooser; the place chooser then takes province 0 and city 1, and the
		// place line shows both.
		choose(publish, R.id.rl_workClass, 0);
		choose(publish, R.id.ll_countryOrCity, 0, 1);
		assertEquals("北京 西城区", ((TextView) publish.findViewById(R.id.tv_countryOrCity)).getText().toString());
		type(publish, R.id.et_workTitle, "江南小院");
		type(publish, R.id.et_workIntro, "老宅改造");
		type(publish, R.id.et_design, "青木设计");
		type(publish, R.id.et_designer, "张林");
		type(publish, R.id.et_area, "120");
		type(publish, R.id.et_money, "50万");
		type(publish, R.id.et_work_style, "新中式");
		publish.findViewById(R.id.cb_photo).performClick();
		publish.findViewById(R.id.cb_comment).performClick();
		// The plan box was not tapped and stays unchecked.
		assertFalse(((CheckBox) publish.findViewById(R.id.cb_plan)).isChecked());
		submit(publish);
		assertEquals("作品发布成功", ShadowToast.getTextOfLatestToast());
		// the feed row shows it with its three pictures; the server has what was filled in
		JSONObject work = newestWork("江南小院\n老宅改造\n评论 \n0\n图片 \n3\n");
		// The server keeps the typed fields, and the two checked boxes come back as 1 in proj_type
		// and noreply.
		assertEquals("住宅 北京 西城区 青木设计 张林 50万 1 1",
				get(work, "ptype_name", "resideprovince", "residecity", "proj_design", "designperson", "projectbuild", "proj_type", "noreply"));
		// Style and area are kept as attributes, and the area gets its unit appended to the typed
		// number.
		assertEquals("[{\"info_title\":\"风格\",\"info_type\":\"新中式\"},{\"info_title\":\"面积\",\"info_type\":\"120平方米\"}]",
				work.getJSONArray("attr").toString());
		JSONArray pics = work.getJSONArray("pic_array");
		// The pictures keep their order and the descriptions typed into the strip.
		assertEquals("客厅 卧室 书房", get(pics.getJSONObject(0), "title") + " " + get(pics.getJSONObject(1), "title") + " " + get(pics.getJSONObject(2), "title"));
		// each picture reached the image host: the blue one is served back
		Bitmap third = BitmapFactory.decodeStream(new URL(pics.getJSONObject(2).getString("imgurl")).openStream());
		// Point (10, 10) lies inside the 64 by 48 picture; the loose bounds leave room for JPEG
		// colour error.
		int pixel = third.getPixel(10, 10);
		assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50 && Color.green(pixel) < 50);
		// and the author's page lists it
		SettingTest.main.get().findViewById(R.id.right_frame).findViewById(R.id.mywork).performClick();
		Browser browser = open(Browser.class);
		// The page the browser loads for the author's works lists the new title in a list item.
		assertTrue(fetch(shadowOf((WebView) browser.findViewById(R.id.browser)).getLastLoadedUrl()).contains("<li>江南小院</li>"));
	}

	@Test
	public void theDraftIsKeptOnLeavingAndRestoredNextTime() throws Exception {
		loggedInMain();
		PublishWork publish = openPublish();
		choose(publish, R.id.rl_workClass, 1);
		// Choosing row 1 of the country chooser switches the place to abroad, and the label beside
		// the place changes to match.
		choose(publish, R.id.rl_country, 1);
		assertEquals("国家", ((TextView) publish.findViewById(R.id.tv_isCity)).getText().toString());
		choose(publish, R.id.ll_countryOrCity, 1);
		type(publish, R.id.et_workTitle, "海边酒店");
		type(publish, R.id.et_design, "蓝海设计");
		type(publish, R.id.et_area, "300");
		publish.findViewById(R.id.cb_photo).performClick();
		// The weibo box is ticked here but comes back unticked in the restored draft below.
		publish.findViewById(R.id.cb_isWeibo).performClick();
		// three photos, the middle one removed again; left before their uploads have answered
		pickPhotos(publish, 0, 1, 2);
		describe(publish, 0).setText("大堂");
		describe(publish, 1).setText("走廊");
		describe(publish, 2).setText("客房");
		((ViewGroup) publish.findViewById(R.id.ll_uploadImag)).getChildAt(1).findViewById(R.id.iv_remove).performClick();
		// Leaving with back while uploads are still running keeps the draft.
		publish.onBackPressed();
		assertTrue(publish.isFinishing());
		// opened again: everything is back, and the photos are uploaded anew
		publish = openPublish();
		String shown = texts(publish);
		// The restored screen shows the two remaining descriptions, the title, the class and the
		// place, in screen order.
		assertTrue(shown, shown.contains("大堂\n删除\n客房\n删除\n删除\n海边酒店\n作品分类\n酒店\n所在地\n境外\n"));
		assertTrue(shown, shown.contains("日本\n蓝海设计\n300\n"));
		assertTrue(((CheckBox) publish.findViewById(R.id.cb_photo)).isChecked());
		assertFalse(((CheckBox) publish.findViewById(R.id.cb_isWeibo)).isChecked());
		submit(publish);
		JSONObject work = newestWork("海边酒店");
		// An abroad work has inout 2, and its country and city fields both hold the chosen
		// country.
		assertEquals("酒店 2 日本 日本 1", get(work, "ptype_name", "inout", "ocountry", "ocity", "proj_type"));
		JSONArray pics = work.getJSONArray("pic_array");
		assertEquals("大堂 客房", get(pics.getJSONObject(0), "title") + " " + get(pics.getJSONObject(1), "title"));
		// The second published picture is the blue one, since the green one was removed.
		int pixel = BitmapFactory.decodeStream(new URL(pics.getJSONObject(1).getString("imgurl")).openStream()).getPixel(10, 10);
		assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
		// once published the draft is gone
		assertEquals("", texts(openPublish().findViewById(R.id.et_workTitle)));
	}

	/** A pixel of a published picture, as the image host serves it. */
	static int pixel(JSONObject pic) throws Exception {
		return BitmapFactory.decodeStream(new URL(pic.getString("imgurl")).openStream()).getPixel(10, 10);
	}

	@Test
	public void aFailedUploadLeavesOutOnlyItsOwnPhoto() throws Exception {
		loggedInMain();
		PublishWork publish = openPublish();
		// the first photo's upload gets an answer that is not JSON; the next ones go on
		answerAll("<html>");
		pickPhotos(publish, 0, 1, 2);
		// One second of real time lets the first upload receive that answer before online()
		// restores normal answers.
		Thread.sleep(1000);
		online();
		describe(publish, 0).setText("客厅");
		describe(publish, 1).setText("卧室");
		describe(publish, 2).setText("书房");
		choose(publish, R.id.ll_countryOrCity, 0, 1);
		type(publish, R.id.et_workTitle, "三间房");
		submit(publish);
		JSONArray pics = newestWork("三间房").getJSONArray("pic_array");
		// Only two pictures are published, the first of which is green, so the failed red photo
		// alone was left out.
		assertEquals(2, pics.length());
		assertEquals("卧室 书房", get(pics.getJSONObject(0), "title") + " " + get(pics.getJSONObject(1), "title"));
		int green = pixel(pics.getJSONObject(0));
		assertTrue(Color.green(green) > 200 && Color.red(green) < 50);
	}

	@Test
	public void photosPickedAgainOrRemovedWhileUploadingArePublishedOnceEach() throws Exception {
		loggedInMain();
		PublishWork publish = openPublish();
		// the same three picked again before any upload has answered, then the middle one removed
		Intent picked = pickPhotos(publish, 0, 1, 2);
		publish.findViewById(R.id.ll_uploadImag).performClick();
		// The same three photos are given to the screen again with RESULT_OK, before any upload
		// has answered.
		shadowOf(publish).receiveResult(nextStarted(), Activity.RESULT_OK, picked);
		((ViewGroup) publish.findViewById(R.id.ll_uploadImag)).getChildAt(1).findViewById(R.id.iv_remove).performClick();
		describe(publish, 0).setText("客厅");
		describe(publish, 1).setText("书房");
		choose(publish, R.id.ll_countryOrCity, 0, 1);
		type(publish, R.id.et_workTitle, "两间房");
		submit(publish);
		JSONArray pics = newestWork("两间房").getJSONArray("pic_array");
		assertEquals(2, pics.length());
		assertEquals("客厅 书房", get(pics.getJSONObject(0), "title") + " " + get(pics.getJSONObject(1), "title"));
		int red = pixel(pics.getJSONObject(0)), blue = pixel(pics.getJSONObject(1));
		// Red first and blue second show the green photo was removed and each remaining one
		// published once.
		assertTrue(Color.red(red) > 200 && Color.blue(red) < 50 && Color.blue(blue) > 200 && Color.green(blue) < 50);
	}

	@Test
	public void nothingIsSentWithoutPhotosOrAPlaceOrWhileUploading() throws Exception {
		// Five grey pictures raise the album to eight, one more than its limit of seven.
		for (int i = 0; i < 5; i++) {
			takePicture("d" + i, Color.GRAY);
		}
		loggedInMain();
		PublishWork publish = openPublish();
		type(publish, R.id.et_workTitle, "小书房");
		// Publishing with a title but no photos is refused with the no-pictures toast.
		publish.findViewById(R.id.bt_submit).performClick();
		assertEquals("你还没有增加图片", ShadowToast.getTextOfLatestToast());
		choose(publish, R.id.ll_countryOrCity, 0, 0);
		// the album takes seven photos at most
		publish.findViewById(R.id.ll_uploadImag).performClick();
		Intent pick = nextStarted();
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, pick).setup().get();
		tap(album, R.id.listview, 0);
		// Tapping all eight pictures makes the eighth be refused with the limit toast, leaving
		// seven in the strip.
		for (int photo = 0; photo < 8; photo++) {
			tap(album, R.id.gridview, photo);
		}
		assertEquals("最多只能选取7张", ShadowToast.getTextOfLatestToast());
		assertEquals(7, ((AdapterView<?>) album.findViewById(R.id.photo_gridview)).getCount());
		album.findViewById(R.id.btn_cofirm).performClick();
		shadowOf(publish).receiveResult(pick, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		publish.findViewById(R.id.bt_submit).performClick();
		// With uploads running, publish is refused with the uploading toast.
		assertEquals("图片正在上传中", ShadowToast.getTextOfLatestToast());
		// going abroad clears the city
		choose(publish, R.id.rl_country, 1);
		// Switching to abroad clears the place, and publish is then refused for the empty place.
		assertEquals("", ((TextView) publish.findViewById(R.id.tv_countryOrCity)).getText().toString());
		publish.findViewById(R.id.bt_submit).performClick();
		assertEquals("城市或国家不能为空", ShadowToast.getTextOfLatestToast());
		// every photo removed again, one after another
		ViewGroup cells = (ViewGroup) publish.findViewById(R.id.ll_uploadImag);
		for (int i = 0; i < 7; i++) {
			// Each removal shifts the next photo into cell 0, so seven taps on cell 0 remove them
			// all.
			cells.getChildAt(0).findViewById(R.id.iv_remove).performClick();
		}
		// One cell is left after every photo is removed, and publish again refuses for lack of
		// pictures.
		assertEquals(1, cells.getChildCount());
		publish.findViewById(R.id.bt_submit).performClick();
		assertEquals("你还没有增加图片", ShadowToast.getTextOfLatestToast());
		// the upload that was running then answers into nothing, and leaving keeps an empty draft
		Thread.sleep(1000);
		idleFor(100);
		// Leaving after that still finishes the screen, keeping a draft with no photos.
		publish.onBackPressed();
		assertTrue(publish.isFinishing());
	}
}
