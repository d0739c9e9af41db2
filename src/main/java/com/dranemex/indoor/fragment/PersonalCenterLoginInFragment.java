package com.dranemex.indoor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.dranemex.indoor.ApplicationEx;
import com.dranemex.indoor.Browser;
import com.dranemex.indoor.ChangeTopic;
import com.dranemex.indoor.CollectActivity;
import com.dranemex.indoor.MainActivity;
import com.dranemex.indoor.NewsEntry;
import com.dranemex.indoor.PublishWork;
import com.dranemex.indoor.R;
import com.dranemex.indoor.Setting;
import com.dranemex.indoor.constant.ActivityRequestCode;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.model.PersionHeader;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.utils.ImageUtils;
import com.dranemex.indoor.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint is silenced because of the Activity constructor. Android recreates fragments through the
 * empty constructor, which passes nothing to the superclass.
 */
@SuppressLint("ValidFragment")
public class PersonalCenterLoginInFragment extends PersonalCenterFragment {
	private LinearLayout collect;
	private LinearLayout message;
	private LinearLayout setting;
	private ImageView iv_photo;
	private ImageView mywork;
	private TextView tv_username;
	private TextView tv_city;
	private TextView tv_specialty;
	private LinearLayout send;
	private ImageView iv_message_hasnew;
	private ImageView iv_setting_hasnew;

	private ListView list;
	private Dialog dialog;
	private boolean hasNew = false;
	private boolean hasNewMessage = false;
	private boolean hasNewSetting = false;
	private boolean changeTopic = false;

	protected static final String TAG = PersonalCenterLoginInFragment.class
			.getSimpleName();

	public PersonalCenterLoginInFragment(Activity activity) {
		super(activity);

	}

	public PersonalCenterLoginInFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's XML layout params are dropped and the width is
		// set by hand below.
		View view = inflater.inflate(R.layout.right_personal_center_in, null);
		/*
		 * 以屏幕宽度为基准，设置控件的宽度占比
		 */
		int width = ApplicationEx.getInstance().getScreenWidth();
		// The panel is 80% of the screen width, truncated to whole pixels; for example, 1080 px
		// gives 864 px.
		view.setLayoutParams(new ViewGroup.LayoutParams((int) (width * 0.8),
				ViewGroup.LayoutParams.MATCH_PARENT));
		send = (LinearLayout) view.findViewById(R.id.send);
		collect = (LinearLayout) view.findViewById(R.id.collect);
		message = (LinearLayout) view.findViewById(R.id.message);
		setting = (LinearLayout) view.findViewById(R.id.setting);
		iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
		mywork = (ImageView) view.findViewById(R.id.mywork);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		tv_city = (TextView) view.findViewById(R.id.tv_city);
		tv_specialty = (TextView) view.findViewById(R.id.tv_specialty);
		list = (ListView) view.findViewById(R.id.list);
		iv_message_hasnew = (ImageView) view
				.findViewById(R.id.iv_message_hasnew);
		iv_setting_hasnew = (ImageView) view
				.findViewById(R.id.iv_setting_hasnew);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindEvent();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the profile text and the new-message badge refresh each time
		// the panel returns to view.
		init();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This arrives before onResume. Setting changeTopic here stops init() from loading the
		// stored profile avatar over the newly chosen one.
		if (requestCode == ActivityRequestCode.REQUEST_SPECIFICTEAMCLASS
				&& resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			final String photo = bundle.getString("photo");
			changeTopic = bundle.getBoolean("ChangeTopic");
			BitmapDisplayer bitmapDisplayer = new BitmapDisplayer() {
				@Override
				public Bitmap display(Bitmap bitmap, ImageView imageView,
						LoadedFrom loadedFrom) {
					// Rounds corners with radius 10 as each image is shown, matching the corner
					// set on the view in init().
					imageView.setImageBitmap(ImageUtils.corner(bitmap, 10));
					return bitmap;
				}
			};
			// RGB_565 uses half the memory of ARGB_8888 but keeps no alpha; IN_SAMPLE_INT
			// downsamples by whole-number factors.
			DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
					.cacheInMemory().cacheOnDisc()
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(bitmapDisplayer)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
			ImageLoader.getInstance().displayImage(photo, iv_photo, mOptions);

		}
	}

	/**
	 * 获取新消息的数量
	 */
	private void getNewCountForMobile() {
		Parameters params = new Parameters();
		HttpTaskManager.getInstance().http(getString(R.string.url_api), "POST",
				"getnewCountForMobile", getString(R.string.appid), params,
				RequestType.BOTH, getString(R.string.secrectKey_passport),
				new ResponseListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onException(Exception e) {
					}

					@Override
					public void onComplete(String result) {
						LogUtil.i(TAG, result);
						JSONObject jsonObj;
						try {
							jsonObj = new JSONObject(result);
							// errNo is compared as text. Any value other than "0" leaves the
							// badges as they are.
							String errNo = jsonObj.getString("errNo");
							if ("0".equals(errNo)) {
								JSONObject jsonObject = jsonObj
										.optJSONObject("result");
								int newMessageCount = jsonObject
										.getInt("message_count");
								// A missing count makes getInt throw JSONException, which is only
								// logged, so the badge stays unchanged.
								int newNotifyCount = jsonObject
										.getInt("notify_count");
								// This only turns the badge on; a zero total never hides it. It is
								// cleared only when the message entry is tapped.
								if (newMessageCount + newNotifyCount > 0) {
									hasNewMessage();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 有新消息显示消息图标
	 */
	private void hasNewMessage() {
		hasNewMessage = true;
		iv_message_hasnew.setVisibility(View.VISIBLE);
		setCenterHasNew();
	}

	/**
	 * 没有新消息隐藏消息图标
	 */
	private void hideNewMessage() {
		hasNewMessage = false;
		iv_message_hasnew.setVisibility(View.GONE);
		setCenterHasNew();
	}

	/**
	 * 有新消息显示设置图标
	 */
	private void hasNewSetting() {
		hasNewSetting = true;
		iv_setting_hasnew.setVisibility(View.VISIBLE);
		setCenterHasNew();
	}

	/**
	 * 没有新消息隐藏设置图标
	 */
	private void hideNewSetting() {
		hasNewSetting = false;
		iv_setting_hasnew.setVisibility(View.GONE);
		setCenterHasNew();
	}

	/**
	 * The main activity's marker is on while either flag is set and off only when both are clear.
	 */
	private void setCenterHasNew() {
		if (hasNewSetting || hasNewMessage) {
			((MainActivity) mActivity).setCenterHasNew(true);
		}
		if (!hasNewSetting && !hasNewMessage) {
			((MainActivity) mActivity).setCenterHasNew(false);
		}
	}

	private void init() {
		ImageUtils.corner(iv_photo, 10);
		PersionHeader persionHeader = ApplicationEx.getInstance()
				.getPersonHeader();
		StringBuilder city = new StringBuilder();
		// With no profile, the text fields keep their earlier values and changeTopic is not reset.
		if (null != persionHeader) {
			String username = persionHeader.getUsername();
			String province = persionHeader.getProvince();
			String cityStr = persionHeader.getCity();
			// Province and city are joined with no separator, and either may be empty; "Jiangsu" +
			// "Nanjing" gives "JiangsuNanjing".
			if (!TextUtils.isEmpty(province))
				city.append(province);
			if (!TextUtils.isEmpty(cityStr))
				city.append(cityStr);
			String specialty = persionHeader.getSpecialty();

			tv_username.setText(username);
			tv_city.setText(city.toString());
			tv_specialty.setText(specialty);
			if (!changeTopic) {
				// 获取到加载图片的加载类，这里覆盖了显示图片的方法
				BitmapDisplayer bitmapDisplayer = new BitmapDisplayer() {
					@Override
					public Bitmap display(Bitmap bitmap, ImageView imageView,
							LoadedFrom loadedFrom) {
						imageView.setImageBitmap(ImageUtils.corner(bitmap, 10));
						return bitmap;
					}
				};
				DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
						.cacheInMemory().cacheOnDisc()
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(bitmapDisplayer)
						.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
				ImageLoader.getInstance().displayImage(
						persionHeader.getAvatar(), iv_photo, mOptions);
			}
			// The avatar reload is skipped only once, so later resumes show the stored avatar
			// again.
			changeTopic = false;
		}

		list.setAdapter(mEventAdaper);
		// Failures are ignored, since onException is empty, so the badges keep their last state.
		getNewCountForMobile();
	}

	private void bindEvent() {
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, PublishWork.class));
			}
		});
		collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, CollectActivity.class));
			}
		});
		message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the badge before leaving, which also updates the main activity's marker.
				if (hasNewMessage) {
					hideNewMessage();
				}
				startActivity(new Intent(mActivity, NewsEntry.class));
			}
		});
		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasNewSetting) {
					hideNewSetting();
				}
				startActivity(new Intent(mActivity, Setting.class));
			}
		});

		iv_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, ChangeTopic.class);
				// Started for a result; its reply is handled in onActivityResult under
				// REQUEST_SPECIFICTEAMCLASS.
				intent.putExtra("type", 0);
				startActivityForResult(intent,
						ActivityRequestCode.REQUEST_SPECIFICTEAMCLASS);
			}
		});

		mywork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String URL = "http://t.site.example/u"
						+ ApplicationEx.getInstance().getLoginInfo().getUid()
						+ "/m_works.html";
				Intent intent = new Intent(mActivity, Browser.class);
				intent.putExtra("url", URL);
				startActivity(intent);
			}
		});
	}
}
