/*
 * Runs a form screen for publishing a work. The user picks photos, which are compressed and
 * uploaded one at a time in the background, fills in text fields and options, and sends everything
 * in one request. onCreate binds the views, wires the listeners, restores a draft kept in
 * SharedPreferences under WORKNAME, and builds the photo strip. mPhotoAlbum's photo list,
 * upLoadImagViews, photoTitle and photoBackUrl are matched by position, so they must change
 * together. Leaving with back saves the draft, and a successful publish clears it.
 */
package com.dranemex.indoor;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranemex.indoor.bean.Country;
import com.dranemex.indoor.bean.PhotoAlbum;
import com.dranemex.indoor.bean.PhotoItem;
import com.dranemex.indoor.constant.ActivityRequestCode;
import com.dranemex.indoor.jsonUtils.CountryJson;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.model.Category;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.utils.ActivityUtils;
import com.dranemex.indoor.utils.ImageUtils;
import com.dranemex.indoor.utils.RegistUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishWork extends BaseActivity implements View.OnClickListener {
	private EditText workTitle;
	private EditText workIntro;
	private EditText et_design;
	private EditText et_money;
	private EditText et_area;
	private EditText et_workStyle;
	private EditText et_designer;
	private TextView tv_back;
	private TextView tv_workClass;
	private TextView tv_country;
	private TextView tv_countryOrCity;
	private TextView tv_isCity;
	private LinearLayout ll_countryOrCity;
	private Button submit;
	private LinearLayout ll_uploadImag;
	private RelativeLayout rl_workClass;
	private RelativeLayout rl_country;

	private CheckBox commentSet;
	private CheckBox isWeibo;
	private CheckBox cb_plan;
	private CheckBox cb_photo;

	/**
	 * Name of the SharedPreferences file that holds the draft. saveWorkParam writes it,
	 * getInitData reads it, and a successful publish in addWorksForMobile clears it.
	 */
	private static final String WORKNAME = "addWorkParam";
	/**
	 * The chosen photos. Its photo list sets both the order of the strip cells and the order of
	 * uploads. setUpImag treats a null list as no photos chosen.
	 */
	private PhotoAlbum mPhotoAlbum = new PhotoAlbum();
	/**
	 * Server URLs of the album's photos, at the same positions; "" for a photo whose upload failed.
	 */
	private List<String> photoBackUrl = new ArrayList<String>();
	/**
	 * Description texts copied out of the cells just before the strip is rebuilt, so setUpImag can
	 * put each text back into the new cell at the same position.
	 */
	private List<String> photoTitle = new ArrayList<String>();

	private Dialog dialog2;

	/**
	 * Stays null until a category is picked or a draft is restored.
	 */
	private String ptype;// 分类id
	private String wtype = "2";
	private String inout = "1";// 1 国内 2 国外
	private String unit = "平方米";// 面积单位
	private String noreply = "0";// 允许评论 1，不允许 0，允许
	/**
	 * "2" while cb_plan is checked and "1" while cb_photo is checked; the two checkbox listeners
	 * in initEvent keep this in step.
	 */
	private String proj_type="2";//方案或照片
	private String from = "3";
	private String is_sendweibo = "1";// 同步发布微博 1是 0否

	/**
	 * Read once when the activity is created. The index returned for REQUEST_WORK_CLASS points
	 * into this list, so showCategory must list the names in the same order.
	 */
	List<Category> categories = ApplicationEx.getInstance().getCategories();// 分类
	private String pics;

	private String subject;
	private String message;
	private String ocountry;
	private String ocity;
	private String resideprovince;
	private String residecity;
	private String design_style;
	private String scaleindex;
	private String designperson;
	private String proj_design;
	private String buildheight;
	private String projectbuild;

	ArrayList<String> workClassItem = new ArrayList<String>();
	/**
	 * Holds the cells for photos only, not the trailing add cell, so entry i belongs to album
	 * photo i.
	 */
	List<View> upLoadImagViews = new ArrayList<View>();
	/**
	 * Compressed JPEG bytes for each photo of the current upload batch. sendEveryPic replaces the
	 * array on every run, and upload callbacks compare its identity to tell whether they belong to
	 * the batch still in use.
	 */
	ByteArrayOutputStream[] baos = null;

	List<Country> countries = new ArrayList<Country>();
	Dialog dialog = null;

	ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

	/**
	 * False while a batch is uploading; set true once the last photo has answered, with success or
	 * failure.
	 */
	boolean isUpLoadFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skips all view setup when the activity is already finishing.
		if (isFinishing())
			return;
		setContentView(R.layout.activity_publish_work);
		// Views must be found before listeners are attached. initData runs last, so the checkbox
		// states it restores go through the listeners and update noreply, is_sendweibo and
		// proj_type.
		init();
		initEvent();
		initData();
	}

	private void init() {
		ll_countryOrCity = (LinearLayout) findViewById(R.id.ll_countryOrCity);
		tv_countryOrCity = (TextView) findViewById(R.id.tv_countryOrCity);
		tv_isCity = (TextView) findViewById(R.id.tv_isCity);
		rl_workClass = (RelativeLayout) findViewById(R.id.rl_workClass);
		tv_workClass = (TextView) findViewById(R.id.tv_workClass);
		rl_country = (RelativeLayout) findViewById(R.id.rl_country);
		tv_country = (TextView) findViewById(R.id.tv_country);
		et_workStyle = (EditText) findViewById(R.id.et_work_style);
		workTitle = (EditText) findViewById(R.id.et_workTitle);
		workIntro = (EditText) findViewById(R.id.et_workIntro);
		tv_back = (TextView) findViewById(R.id.tv_back);
		ll_uploadImag = (LinearLayout) findViewById(R.id.ll_uploadImag);
		et_design = (EditText) findViewById(R.id.et_design);
		et_designer = (EditText) findViewById(R.id.et_designer);
		et_money = (EditText) findViewById(R.id.et_money);
		et_area = (EditText) findViewById(R.id.et_area);
		commentSet = (CheckBox) findViewById(R.id.cb_comment);
		isWeibo = (CheckBox) findViewById(R.id.cb_isWeibo);
		cb_plan=(CheckBox) findViewById(R.id.cb_plan);
		cb_photo=(CheckBox) findViewById(R.id.cb_photo);
		submit = (Button) findViewById(R.id.bt_submit);
	}

	private void initEvent() {
		ll_countryOrCity.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		rl_workClass.setOnClickListener(this);
		rl_country.setOnClickListener(this);
		submit.setOnClickListener(this);

		// While the title has focus, its hint is moved into the view's tag and cleared; on blur it
		// is put back from the tag.
		workTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText textView = (EditText) v;
				String hint;
				if (hasFocus) {
					hint = workTitle.getHint().toString();
					textView.setTag(hint);
					textView.setHint("");
				} else {
					hint = textView.getTag().toString();
					textView.setHint(hint);
				}
			}
		});

		workIntro.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText textView = (EditText) v;
				String hint;
				if (hasFocus) {
					hint = workIntro.getHint().toString();
					textView.setTag(hint);
					textView.setHint("");
				} else {
					hint = textView.getTag().toString();
					textView.setHint(hint);
				}
			}
		});

		// Maps the comment checkbox to noreply: checked gives "1", unchecked gives "0".
		CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					noreply = "1";
				} else {
					noreply = "0";
				}
			}
		};
		commentSet.setOnCheckedChangeListener(checkListener);

		CompoundButton.OnCheckedChangeListener checkWeiboListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					is_sendweibo = "1";
				} else {
					is_sendweibo = "0";
				}
			}
		};
		isWeibo.setOnCheckedChangeListener(checkWeiboListener);// 同步微博

		// cb_plan and cb_photo work as a pair. Checking cb_plan unchecks cb_photo; cb_photo's
		// listener then calls cb_plan.setChecked(true), which changes nothing, so there is no
		// loop. Unchecking cb_plan checks cb_photo, which sets proj_type to "1". Either way
		// exactly one box ends up checked.
		cb_plan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_photo.setChecked(false);
					proj_type="2";
				}else {
					cb_photo.setChecked(true);
				}
			}
		});
		cb_photo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_plan.setChecked(false);
					proj_type="1";
				}else {
					cb_plan.setChecked(true);
				}
			}
		});
	}

	/**
	 * The draft is restored before the strip is built, so restored photos and titles appear in it.
	 * A JSONException from the stored data is only printed, and the strip is still built.
	 */
	private void initData() {
		try {
			getInitData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setUpImag();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			// The draft is saved before leaving so the form can be restored next time.
			// onBackPressed does the same.
			try {
				saveWorkParam();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			finish();
			break;

		case R.id.rl_workClass:
			showCategory();
			break;

		case R.id.rl_country:
			getLocal();
			break;

		case R.id.ll_countryOrCity:
			getLocateData();
			break;

		case R.id.bt_submit:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		try {
			saveWorkParam();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finish();
	}

	/**
	 * Checks run in order: photos chosen, location filled, then upload state. When the URL count
	 * does not yet match the photo count and uploads are still running, only a toast is shown.
	 * Once they are finished, or the counts match, the work is published if at least one URL is
	 * non-empty. For example, with three photos and URLs "u1", "" and "u3", the counts match and 3
	 * > 1, so two pictures are sent. If all three are "", nothing is sent and no toast appears.
	 */
	private void submit() {
		try {
			if (mPhotoAlbum.getBitList() == null
					|| mPhotoAlbum.getBitList().size() < 1) {
				showToast("你还没有增加图片");

			} else if ("".equals(tv_countryOrCity.getText().toString())) {
				showToast("城市或国家不能为空");
			} else if (!(mPhotoAlbum.getBitList().size() == photoBackUrl.size() && photoBackUrl
					.size() > 0)) {

				if (!isUpLoadFinish) {
					showToast("图片正在上传中");
				} else {
					if (photoBackUrl.size() > Collections.frequency(photoBackUrl, "")) {
						addWorksForMobile();
					}
				}
			}else {
				if (photoBackUrl.size() > Collections.frequency(photoBackUrl, "")) {
					addWorksForMobile();
				}
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showCategory() {
		// The names are rebuilt from categories on every call, so the position the picker returns
		// lines up with categories.get(index).
		workClassItem.clear();
		for (int i = 0; i < categories.size(); i++) {
			workClassItem.add(categories.get(i).getClass_name());
		}

		Intent workClass = new Intent(this, WorkPublishListView.class);
		workClass.putExtra("flag", ActivityRequestCode.REQUEST_WORK_CLASS);
		workClass.putStringArrayListExtra("item", workClassItem);
		startActivityForResult(workClass, ActivityRequestCode.REQUEST_WORK_CLASS);
	}

	private void getLocal() {
		ArrayList<String> localItem = new ArrayList<String>();
		// The two choices the picker shows. onActivityResult compares the returned text with "中国"
		// to set inout.
		localItem.add("中国");
		localItem.add("境外");

		Intent local = new Intent(this, WorkPublishListView.class);
		local.putExtra("flag", ActivityRequestCode.REQUEST_LOCAL);
		local.putStringArrayListExtra("item", localItem);
		startActivityForResult(local, ActivityRequestCode.REQUEST_LOCAL);
	}

	
	/**
	 *  动态显示图片 
	 */
	private void setUpImag() {
		// A fixed 512×384 target size for decoding thumbnails, the same on any screen, passed to
		// ImageUtils.decodeBitmapFromFile.
		DisplayMetrics dm = new DisplayMetrics();
		dm.widthPixels = 512;
		dm.heightPixels = 384;

		// With no photo list, the strip shows only the add icon.
		if (mPhotoAlbum.getBitList() == null) {

			ImageView AddImag = new ImageView(this);
			AddImag.setImageResource(R.drawable.tianjia);
			ll_uploadImag.setPadding(0, 0, 0, 10);

			ll_uploadImag.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

					// Current descriptions are saved before the picker opens so they can be
					// restored by position when the strip is rebuilt.
					photoTitle.clear();
					for (int i = 0; i < mPhotoAlbum.getBitList().size(); i++) {
						EditText describe = (EditText) upLoadImagViews.get(i)
								.findViewById(R.id.et_describe);
						String titleString = describe.getText().toString();
						photoTitle.add(titleString);
					}

					Intent intent = new Intent(PublishWork.this,
							PhotoAlbumActivity.class);

					intent.putExtra("albumSelected", mPhotoAlbum);
					startActivityForResult(intent, ActivityRequestCode.REQUEST_PHOTO_TYPE);
				}
			});

			ll_uploadImag.addView(AddImag);
		} else {
			int i = 0;
			// Every cell is removed and rebuilt. The loop runs one step more than the number of
			// photos, and that last step adds the add cell, so for 3 photos it makes 4 cells, with
			// the add cell last.
			ll_uploadImag.removeAllViews();
			for (i = 0; i <= mPhotoAlbum.getBitList().size(); i++) {
				final View root = getLayoutInflater().inflate(
						R.layout.publish_work_listview_item, null);
				if (i == mPhotoAlbum.getBitList().size()) {
					ImageView image = (ImageView) root
							.findViewById(R.id.photo_img_view);
					ImageView iv_remove = (ImageView) root
							.findViewById(R.id.iv_remove);
					EditText describe = (EditText) root
							.findViewById(R.id.et_describe);
					iv_remove.setVisibility(View.INVISIBLE);
					describe.setVisibility(View.INVISIBLE);
					image.setImageResource(R.drawable.tianjia);
					ll_uploadImag.setPadding(0, 0, 0, 10);

					// The click handler sits on the whole strip container, not on the add cell
					// alone. It reopens the album picker with the current selection.
					ll_uploadImag.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							photoTitle.clear();
							for (int i = 0; i < mPhotoAlbum.getBitList().size(); i++) {
								EditText describe = (EditText) upLoadImagViews
										.get(i).findViewById(R.id.et_describe);
								String titleString = describe.getText()
										.toString();
								photoTitle.add(titleString);
							}

							Intent intent = new Intent(PublishWork.this,
									PhotoAlbumActivity.class);

							intent.putExtra("albumSelected", mPhotoAlbum);
							startActivityForResult(intent, ActivityRequestCode.REQUEST_PHOTO_TYPE);
						}
					});

					ll_uploadImag.addView(root);
				} else {
					ImageView image = (ImageView) root
							.findViewById(R.id.photo_img_view);
					// The photo image is disabled so clicks on it do nothing.
					image.setEnabled(false);

					EditText describe = (EditText) root
							.findViewById(R.id.et_describe);
					describe.setVisibility(View.VISIBLE);

					describe.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							EditText textView = (EditText) v;
							String hint;
							if (hasFocus) {
								hint = textView.getHint().toString();
								textView.setTag(hint);
								textView.setHint("");
							} else {
								hint = textView.getTag().toString();
								textView.setHint(hint);
							}
						}
					});

					// Puts back a saved description when one was captured for this position.
					if (i < photoTitle.size()) {
						describe.setText(photoTitle.get(i));
					}

					ImageView iv_remove = (ImageView) root
							.findViewById(R.id.iv_remove);
					iv_remove.setVisibility(View.VISIBLE);

					// Each thumbnail is decoded from its file again on every rebuild.
					Bitmap lastphoto = ImageUtils
							.decodeBitmapFromFile(mPhotoAlbum.getBitList()
									.get(i).getPhotoPath(), dm);

					image.setImageBitmap(lastphoto);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);

					iv_remove.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The cell's position now: earlier removals move later cells down.
							int index = upLoadImagViews.indexOf(root);
							// All descriptions are captured first, then the entry at index is
							// removed from every parallel list and from the layout.
							// removeViewAt(index) matches because photo cells are added in album
							// order before the add cell.
							photoTitle.clear();

							for (int i = 0; i < mPhotoAlbum.getBitList().size(); i++) {
								EditText describe = (EditText) upLoadImagViews
										.get(i).findViewById(R.id.et_describe);
								String titleString = describe.getText()
										.toString();
								photoTitle.add(titleString);
							}
							// photoBackUrl can be shorter than the album while uploads are still
							// running, hence the bounds check.
							if (index < photoBackUrl.size()) {
								photoBackUrl.remove(index);
							}

							if (index < photoTitle.size()) {
								photoTitle.remove(index);
							}

							upLoadImagViews.remove(index);
							mPhotoAlbum.getBitList().remove(index);
							ll_uploadImag.removeViewAt(index);
							// Uploads still running go by the old positions, so they start again for
							// the photos left.
							if (!isUpLoadFinish && baos != null) {
								photoBackUrl.clear();
								sendEveryPic();
							}
						}
					});

					upLoadImagViews.add(root);
					ll_uploadImag.addView(root);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		case ActivityRequestCode.REQUEST_PHOTO_TYPE:
			/**
			 * 选择返回的图片集
			 */
			if (resultCode == RESULT_OK) {
				// The returned album replaces the current one. Cell and URL lists are cleared so
				// the new upload batch and the rebuilt strip start from position 0. photoTitle
				// keeps the texts captured when the picker was opened.
				mPhotoAlbum = (PhotoAlbum) data.getExtras().getSerializable(
						"albumSelected");
				upLoadImagViews.clear();
				photoBackUrl.clear();
				sendEveryPic();
				setUpImag();
			}
			break;

		case 2:
			break;

		// Only the album object is replaced here. The strip is not rebuilt and no upload is
		// started.
		case 17:
			if (resultCode == RESULT_OK) {
				int delItem = data.getExtras().getInt("delItem");
				PhotoAlbum mAlbum = (PhotoAlbum) data.getExtras()
						.getSerializable("mPhotoAlbum");
				if (null != mAlbum) {

					mPhotoAlbum = mAlbum;
				}
			}
			break;

		case ActivityRequestCode.REQUEST_LOCAL:
			if (resultCode == RESULT_OK) {
				tv_country.setText(data.getStringExtra("local"));
				// The "中国" choice means domestic (inout "1") and the next field asks for a city.
				// Any other choice means abroad and asks for a country.
				if ("中国".equals(data.getStringExtra("local"))) {
					inout = "1";// 国内
					tv_isCity.setText("城市");
				} else {
					inout = "2";// 国外
					tv_isCity.setText("国家");
				}
				// The earlier city or country belongs to the other region type, so it is cleared.
				tv_countryOrCity.setText("");
			}
			break;

		case ActivityRequestCode.REQUEST_COUNTRY_OR_CITY:
			if (resultCode == RESULT_OK) {
				tv_countryOrCity.setText(data.getStringExtra("countryOrCity"));
			}
			break;

		case ActivityRequestCode.REQUEST_WORK_CLASS:
			if (resultCode == RESULT_OK) {
				// -1 when the picker returned no index, which leaves the category unchanged.
				int index = data.getIntExtra("index", -1);
				if (index != -1) {
					Category category = categories.get(index);
					tv_workClass.setText(category
							.getClass_name());
					ptype = category.getClass_id();// 获得分类id
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 压缩所选图片并从第一张开始上传
	 */
	 private void sendEveryPic() {
		// Screen metrics serve as the decode size for upload images, unlike the fixed thumbnail
		// size in setUpImag.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A batch still running is dropped even when no photo is left to upload.
		baos = null;

		if (mPhotoAlbum.getBitList() != null
				&& mPhotoAlbum.getBitList().size() > 0) {
			// Every photo is decoded and compressed to JPEG at quality 40 in memory before any
			// upload starts. Then the chain starts with photo 0, and upLoadImage moves on to the
			// following photos one by one.
			baos = new ByteArrayOutputStream[mPhotoAlbum.getBitList().size()];

			for (int i = 0; i < mPhotoAlbum.getBitList().size(); i++) {
				
				baos[i] = new ByteArrayOutputStream();
				Bitmap bitmap = ImageUtils
						.decodeBitmapFromFile(mPhotoAlbum.getBitList().get(i)
								.getPhotoPath(), dm);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos[i]);
				
				// Only the compressed bytes are needed after this, so the bitmap is freed at once.
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			upLoadImage(0, mPhotoAlbum.getBitList().get(0).getPhotoPath(),
					baos[0]);
		}
	}

	private void getLocateData() {
		try {
			// Domestic locations come from a bundled area file read through RegistUtil, with each
			// entry's "value" listed and isCity set to true. Foreign countries are fetched over
			// the network by getCountry. Any exception is swallowed, so the picker simply does not
			// open.
			if ("中国".equals(tv_country.getText().toString())) {
				ArrayList<String> data_list = new ArrayList<String>();
				List<Map<String, String>> data = RegistUtil.initData(this,
						"resource/area.json");
				for (int i = 0; i < data.size(); i++) {
					data_list.add(data.get(i).get("value"));
				}
				Intent countryOrCity = new Intent(this, WorkPublishListView.class);
				countryOrCity.putExtra("flag", ActivityRequestCode.REQUEST_COUNTRY_OR_CITY);
				countryOrCity.putExtra("isCity", true);
				countryOrCity.putStringArrayListExtra("item", data_list);
				startActivityForResult(countryOrCity, ActivityRequestCode.REQUEST_COUNTRY_OR_CITY);
			} else {
				getCountry();
			}

		} catch (Exception e) {
		}

	}

	private void getCountry() {
		Parameters params = new Parameters();
		ResponseListener listener = new ResponseListener() {
			public void onStart() {
			};

			public void onException(Exception e) {
				showToast("网络不给力");
			};

			// The country list is parsed into countries, and each value is shown in the same
			// picker used for cities. The choice comes back under REQUEST_COUNTRY_OR_CITY either
			// way. Parse errors are ignored and no picker opens.
			public void onComplete(String response) {
				try {
					ArrayList<String> data_list = new ArrayList<String>();
					countries = CountryJson.fillCountry(response);

					for (int i = 0; i < countries.size(); i++) {
						data_list.add(countries.get(i).getValue());
					}
					Intent countryOrCity = new Intent(PublishWork.this,
							WorkPublishListView.class);
					countryOrCity.putExtra("flag", ActivityRequestCode.REQUEST_COUNTRY_OR_CITY);
					countryOrCity.putExtra("isCity", false);
					countryOrCity.putStringArrayListExtra("item", data_list);
					startActivityForResult(countryOrCity, ActivityRequestCode.REQUEST_COUNTRY_OR_CITY);
				} catch (Exception e) {

				}
			};
		};
		HttpTaskManager.getInstance().http(getString(R.string.url_getclass),
				"GET", "country", getString(R.string.appid),
				params, RequestType.BOTH, getString(R.string.secrectKey_passport),
				listener);
	}


	
	/**
	 * Position of the upload most recently started; callbacks read it to choose the next photo.
	 */
	int imagIndex;

	/**
	 * Uploads one photo and starts the next one from its callback, so only one upload runs at a
	 * time and returned URLs are added to photoBackUrl in album order. A failed photo adds "", so
	 * each URL stays at its photo's position. For example, three photos with the second one
	 * failing leave the first URL, "" and the third URL. Answers from a batch that a newer one
	 * (sendEveryPic) has replaced are ignored.
	 */
	private void upLoadImage(int index, final String photoPath,
			final ByteArrayOutputStream byteArrayOutputStream) {
		this.imagIndex = index;
		// Captures the batch this upload belongs to. If sendEveryPic has since put a new array in
		// baos, the callbacks return without touching the lists.
		final ByteArrayOutputStream[] batch = baos;
		Parameters params = new Parameters();
		params.add("fileParameter", "upfile");
		params.add("file", photoPath);
		params.add("type", "album");
		ResponseListener listener = new ResponseListener() {
			public void onStart() {
				if (imagIndex == 0) {
					isUpLoadFinish = false;
				}

			};

			public void onException(Exception e) {
				if (batch != baos) {
					return;
				}
				// Failure path: records "" so URLs stay matched to photo positions, then keeps the
				// chain going with the next photo before showing the failure toasts.
				if (imagIndex == mPhotoAlbum.getBitList().size() - 1) {
					isUpLoadFinish = true;
				}
				photoBackUrl.add("");
				if (index < mPhotoAlbum.getBitList().size() - 1) {
					upLoadImage(imagIndex+1,
							mPhotoAlbum.getBitList().get(imagIndex + 1)
									.getPhotoPath(), baos[imagIndex + 1]);
				}
				showToast("网络不给力");
				showToast("第" + (index + 1) + "张图片上传失败");
			};

			public void onComplete(String response) {
				if (batch != baos) {
					return;
				}
				try {
					JSONObject object = new JSONObject(response);
					String state = object.optString("state");
					// The upload service reports success in "state" and gives the stored image's
					// address in "url".
					if ("SUCCESS".equalsIgnoreCase(state)) {
						photoBackUrl.add(object.optString("url"));
					} else {
						photoBackUrl.add("");
						showToast("第" + (index + 1) + "张图片上传失败");
					}
					if (index < mPhotoAlbum.getBitList().size() - 1) {
						upLoadImage(imagIndex+1,
								mPhotoAlbum.getBitList().get(imagIndex + 1)
										.getPhotoPath(), baos[imagIndex + 1]);
					}

				} catch (Exception e) {
					// An answer that is not JSON fails this photo, and the next one still goes.
					onException(e);
				}
				// Set when the response for the last photo arrives, whether that upload succeeded
				// or not. submit() uses it to tell "still uploading" apart from "finished with
				// some failures". (The field has already moved on to the next upload here.)
				if (index == mPhotoAlbum.getBitList().size() - 1) {
					isUpLoadFinish = true;
				}
			};
		};

		// The compressed bytes go in the request body; photoPath travels only as a form parameter.
		HttpTaskManager.getInstance().httpPost(
				"http://aup.imagehost.example/uploadImgForEdit.php", "",
				getString(R.string.appid), params, RequestType.BOTH,
				getString(R.string.secrectKey_passport), listener,
				byteArrayOutputStream);
	}

	private void addWorksForMobile() throws JSONException {
		// pics holds only the photos that uploaded successfully, each paired with its description.
		pics = getPicsJson();
		subject = workTitle.getText().toString();
		message = workIntro.getText().toString();
		proj_design = et_design.getText().toString();
		designperson = et_designer.getText().toString();
		projectbuild = et_money.getText().toString();
		scaleindex = et_area.getText().toString();
		design_style = et_workStyle.getText().toString();
		String uid = ApplicationEx.getInstance().getLoginInfo().getUid();
		String username = ApplicationEx.getInstance().getLoginInfo()
				.getLogin_name();
		Parameters params = new Parameters();
		params.add("uid", uid);
		params.add("username", username);
		params.add("subject", subject);
		params.add("message", message);
		params.add("wtype", wtype);
		params.add("ptype", ptype);
		params.add("inout", inout);

		// A domestic location is split on a space into province and city, so "A B" sends
		// resideprovince A and residecity B. Text without a space makes strings[1] throw, and then
		// neither field is sent.
		if ("1".equals(inout)) {
			String[] strings=tv_countryOrCity.getText().toString().split(" ");
			try {
				resideprovince=strings[0];
				residecity=strings[1];
				params.add("resideprovince", resideprovince);
				params.add("residecity", residecity);
			} catch (Exception e) {
			}
		} else {

			// Abroad, the one chosen text is sent as both ocountry and ocity.
			ocountry = tv_countryOrCity.getText().toString();
			ocity = tv_countryOrCity.getText().toString();
			params.add("ocountry", ocountry);
			params.add("ocity", ocity);
		}

		params.add("proj_design", proj_design);
		params.add("designperson", designperson);
		params.add("projectbuild", projectbuild);
		params.add("scaleindex", scaleindex);
		params.add("unit", unit);
		params.add("design_style", design_style);
		params.add("buildheight", buildheight);
		params.add("noreply", noreply);
		params.add("proj_type", proj_type);
		params.add("from", from);
		params.add("pics", pics);
		params.add("is_sendweibo", is_sendweibo);

		ResponseListener listener = new ResponseListener() {
			public void onStart() {
				// A progress dialog is shown and the button is disabled so the work is not
				// submitted twice while the request runs.
				dialog2 = ActivityUtils.alertProgress(PublishWork.this);
				submit.setClickable(false);
			};

			public void onException(Exception e) {
				submit.setClickable(true);
				showToast("网络不给力");
				if (dialog2.isShowing()) {
					dialog2.dismiss();
				}
			};

			public void onComplete(String response) {
				try {
					JSONObject object = new JSONObject(response);
					int errorCode = object.optInt("errNo");
					// errNo 0 means published. The draft is cleared and the screen closed; finish
					// does not go through onBackPressed, so the draft is not saved again.
					if (errorCode == 0) {
						showToast("作品发布成功");
						SharedPreferences preferences = getSharedPreferences(
								WORKNAME, MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.clear();
						editor.commit();
						finish();
					} else {
						// On any other code, the server's "msg" text is shown and the form stays
						// open for another try.
						String msg = object.optString("msg");
						showToast(msg);
					}
				} catch (Exception e) {

				}
				// Reached after any answer, including an unparseable one, so the button always
				// works again once a response has arrived.
				submit.setClickable(true);
				if (dialog2.isShowing()) {
					dialog2.dismiss();
				}
			};
		};
		HttpTaskManager.getInstance().http(getString(R.string.weibo4a_api),
				"POST", "addWorksForMobile",
				getString(R.string.appid), params, RequestType.BOTH,
				getString(R.string.secrectKey_weibo4a), listener);
	}

	/**
	 * Pairs each uploaded URL with the description box at the same position, treating photoBackUrl
	 * and upLoadImagViews as parallel lists; failed photos ("") are left out. An empty list yields
	 * "[]".
	 */
	private String getPicsJson() throws JSONException {
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < photoBackUrl.size(); i++) {
			if ("".equals(photoBackUrl.get(i))) {
				continue;
			}
			EditText describe = (EditText) upLoadImagViews.get(i).findViewById(
					R.id.et_describe);
			String titleString = describe.getText().toString();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pic_url", photoBackUrl.get(i));
			jsonObject.put("title", titleString);
			jsonArray.put(jsonObject);
		}
		return jsonArray.toString();
	}

	private void saveWorkParam() throws JSONException {
		// The draft keeps the photos separately, as title, path and id for each photo, so
		// getInitData can rebuild the album even when uploads are incomplete.
		pics = getPicsJson();
		subject = workTitle.getText().toString();
		message = workIntro.getText().toString();
		proj_design = et_design.getText().toString();
		designperson = et_designer.getText().toString();
		scaleindex = et_area.getText().toString();
		design_style = et_workStyle.getText().toString();
		String photoInfo = null;
		// photoInfo stays null when there are no photos, and getInitData then restores none.
		if (mPhotoAlbum.getBitList().size() > 0) {
			try {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < mPhotoAlbum.getBitList().size(); i++) {
					EditText editText = (EditText) upLoadImagViews.get(i)
							.findViewById(R.id.et_describe);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("title", editText.getText().toString());
					jsonObject.put("photoPath", mPhotoAlbum.getBitList().get(i)
							.getPhotoPath());
					jsonObject.put("photoID", mPhotoAlbum.getBitList().get(i)
							.getPhotoID());
					jsonArray.put(jsonObject);
				}
				photoInfo = jsonArray.toString();
			} catch (Exception e) {

			}
		}

		SharedPreferences preferences = getSharedPreferences(WORKNAME,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("uid", ApplicationEx.getInstance().getLoginInfo()
				.getUid());
		editor.putString("photoInfo", photoInfo);
		editor.putString("subject", subject);
		editor.putString("message", message);
		editor.putString("ptype", ptype);
		editor.putString("ptypeString", tv_workClass.getText().toString());
		editor.putString("inout", inout);
		// The location text is stored under "city" or "country" depending on inout, matching the
		// keys getInitData reads.
		if ("1".equals(inout)) {
			editor.putString("city", tv_countryOrCity.getText().toString());
		} else {
			editor.putString("country", tv_countryOrCity.getText().toString());
		}
		editor.putString("proj_design", proj_design);
		editor.putString("designperson", designperson);
		editor.putString("scaleindex", scaleindex);
		editor.putString("design_style", design_style);
		editor.putString("projectbuild", et_money.getText().toString());
		editor.putString("noreply", noreply);
		editor.putString("proj_type", proj_type);
		// Upload results are kept only when every photo has a URL. Otherwise the "null" marker
		// tells getInitData to upload again. For example, two photos with one failure store
		// "null".
		if (photoBackUrl.size() == mPhotoAlbum.getBitList().size() && !photoBackUrl.contains("")) {
			editor.putString("pics", pics);
		} else {
			editor.putString("pics", "null");
		}
		editor.putString("is_sendweibo", is_sendweibo);
		editor.commit();

	}

	private void getInitData() throws JSONException {
		SharedPreferences preferences = getSharedPreferences(WORKNAME,
				MODE_PRIVATE);
		String uidxml = preferences.getString("uid", "");
		// A draft is restored only when its stored uid matches the user logged in now, so a draft
		// left by another account is ignored.
		if (ApplicationEx.getInstance().getLoginInfo().getUid() != null
				&& uidxml
						.equals(ApplicationEx.getInstance().getLoginInfo()
								.getUid())) {

			String photoInfo = preferences.getString("photoInfo", "");
			if (photoInfo != null && !"".equals(photoInfo)) {
				try {
					// Rebuilds the album from the stored path and id of each photo, and fills
					// photoTitle so setUpImag puts the descriptions back. Any parse error, such as
					// an id that is not a number, leaves no photos restored.
					JSONArray jsonArray = new JSONArray(photoInfo);
					if (jsonArray != null && jsonArray.length() > 0) {
						List<PhotoItem> photoItems = new ArrayList<PhotoItem>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							photoTitle.add(jsonObject.optString("title"));
							PhotoItem photoItem = new PhotoItem(
									Integer.valueOf(jsonObject
											.optString("photoID")));
							photoItem.setPhotoPath(jsonObject
									.optString("photoPath"));
							photoItems.add(photoItem);
						}
						mPhotoAlbum.setBitList(photoItems);
					}
				} catch (Exception e) {

				}
			}

			subject = preferences.getString("subject", "");
			workTitle.setText(subject);

			message = preferences.getString("message", "");
			workIntro.setText(message);

			ptype = preferences.getString("ptype", "");
			String ptypeString = preferences.getString("ptypeString", "");
			tv_workClass.setText(ptypeString);

			// Defaults to domestic when the draft has no value.
			inout = preferences.getString("inout", "1");

			if ("1".equals(inout)) {
				tv_country.setText("中国");
				tv_countryOrCity.setText(preferences.getString("city", ""));
			} else {
				tv_country.setText("境外");
				tv_countryOrCity.setText(preferences.getString("country", ""));
			}

			projectbuild = preferences.getString("projectbuild", "");
			et_money.setText(projectbuild);

			proj_design = preferences.getString("proj_design", "");
			et_design.setText(proj_design);

			designperson = preferences.getString("designperson", "");
			et_designer.setText(designperson);

			scaleindex = preferences.getString("scaleindex", "");
			et_area.setText(scaleindex);

			proj_type = preferences.getString("proj_type", "");
			// Any stored value other than "1" checks cb_plan; the paired checkbox listeners then
			// update the other box.
			if ("1".equals(proj_type)) {
				cb_plan.setChecked(false);
			}else {
				cb_plan.setChecked(true);
			}
			
			design_style = preferences.getString("design_style", "");
			et_workStyle.setText(design_style);

			noreply = preferences.getString("noreply", "");
			// setChecked goes through the listeners set in initEvent, which write noreply and
			// is_sendweibo again from the box states.
			if ("1".equals(noreply)) {
				commentSet.setChecked(true);
			} else {
				commentSet.setChecked(false);
			}
			is_sendweibo = preferences.getString("is_sendweibo", "");
			if ("1".equals(is_sendweibo)) {
				isWeibo.setChecked(true);
			} else {
				isWeibo.setChecked(false);
			}
			pics = preferences.getString("pics", "");
			// "null" means the stored URLs were incomplete, so every restored photo is compressed
			// and uploaded again. Otherwise the stored URLs are taken as already uploaded, in
			// album order. A missing key gives "", which fails to parse, and the JSONException
			// reaches initData.
			if ("null".equals(pics)) {
				 sendEveryPic();
			} else {
				JSONArray jsonArray = new JSONArray(pics);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					photoBackUrl.add(jsonObject.optString("pic_url"));
				}
			}

		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down, the keyboard is hidden when the focused field is an EditText and the
		// touch falls outside it. The event is still passed on, so the touched view gets it as
		// usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			// The field's position in the window is compared with the touch point. The comparisons
			// are strict, so a touch exactly on the field's edge counts as outside.
			v.getLocationInWindow(l);
			int left = l[0];
			int top = l[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 焦点不是EditText则忽略
		return false;
	}

	private void hideSoftInput(IBinder token) {
		// The token is null when the focused view is no longer attached to a window; then nothing
		// is hidden.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
