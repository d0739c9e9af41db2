package com.dranemex.indoor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dranemex.indoor.ApplicationEx;
import com.dranemex.indoor.CollectActivity;
import com.dranemex.indoor.Login;
import com.dranemex.indoor.NewsEntry;
import com.dranemex.indoor.R;
import com.dranemex.indoor.Regist1;
import com.dranemex.indoor.Setting;
import com.dranemex.indoor.constant.ActivityRequestCode;
import com.dranemex.indoor.utils.ImageUtils;

/**
 * Lint is silenced because of the Activity constructor. Android recreates fragments through the
 * empty constructor.
 */
@SuppressLint("ValidFragment")
public class PersonalCenterLoginOutFragment extends PersonalCenterFragment {
	private Button login;
	private Button regist;
	private LinearLayout collect;
	private LinearLayout message;
	private LinearLayout setting;
	private ImageView photo;
	private ImageView mywork;
	private LinearLayout send;

	private ListView list;

	public PersonalCenterLoginOutFragment(Activity activity) {
		super(activity);
	}

	public PersonalCenterLoginOutFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.right_personal_center_out, null);
		/*
		 * 以屏幕宽度为基准，设置控件的宽度占比
		 */
		int width = ApplicationEx.getInstance().getScreenWidth();
		view.setLayoutParams(new ViewGroup.LayoutParams((int) (width * 0.8),
				ViewGroup.LayoutParams.MATCH_PARENT));
		login = (Button) view.findViewById(R.id.login);
		regist = (Button) view.findViewById(R.id.regist);
		collect = (LinearLayout) view.findViewById(R.id.collect);
		message = (LinearLayout) view.findViewById(R.id.message);
		setting = (LinearLayout) view.findViewById(R.id.setting);
		send = (LinearLayout) view.findViewById(R.id.send);

		list = (ListView) view.findViewById(R.id.list);
		photo = (ImageView) view.findViewById(R.id.photo);
		mywork = (ImageView) view.findViewById(R.id.mywork);
		return view;
	}

	/**
	 * Blocks a second Login screen when entries are tapped repeatedly. It is cleared only on
	 * RESULT_OK or RESULT_CANCELED for the two login request codes.
	 */
	private boolean isStartLogin = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful login reopens the page the user asked for; a cancel only releases the
		// guard.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ActivityRequestCode.REQUEST_LOGIN_COLLECT) {
			if (resultCode == Activity.RESULT_OK) {
				isStartLogin = false;
				startActivity(new Intent(mActivity, CollectActivity.class));
			} else if (resultCode == Activity.RESULT_CANCELED) {
				isStartLogin = false;
			}
		}
		if (requestCode == ActivityRequestCode.REQUEST_LOGIN_MESSAGE) {
			if (resultCode == Activity.RESULT_OK) {
				isStartLogin = false;
				startActivity(new Intent(mActivity, NewsEntry.class));
			} else if (resultCode == Activity.RESULT_CANCELED) {
				isStartLogin = false;
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs once here, unlike the logged-in panel, which refreshes in onResume.
		init();
		bindEvent();
	}

	private void init() {
		ImageUtils.corner(photo, 10);
		list.setAdapter(mEventAdaper);
	}

	private void bindEvent() {
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Started without a result, so this bypasses the isStartLogin guard and nothing
				// follows the login.
				startActivity(new Intent(mActivity, Login.class));
			}
		});
		regist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, Regist1.class));
			}
		});
		mywork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isStartLogin) {
					startActivityForResult(
							new Intent(mActivity, Login.class),
							ActivityRequestCode.REQUEST_LOGIN_COLLECT);
					isStartLogin = true;
				}
			}
		});

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isStartLogin) {
					startActivityForResult(
							new Intent(mActivity, Login.class),
							ActivityRequestCode.REQUEST_LOGIN_COLLECT);
					isStartLogin = true;
				}
			}
		});
		collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isStartLogin) {
					startActivityForResult(
							new Intent(mActivity, Login.class),
							ActivityRequestCode.REQUEST_LOGIN_COLLECT);
					isStartLogin = true;
				}
			}
		});
		message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isStartLogin) {
					startActivityForResult(
							new Intent(mActivity, Login.class),
							ActivityRequestCode.REQUEST_LOGIN_MESSAGE);
					isStartLogin = true;
				}
			}
		});
		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Settings open without a login, unlike the other entries.
				startActivity(new Intent(mActivity, Setting.class));
			}
		});
	}
}
