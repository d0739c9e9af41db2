/*
 * Main screen that hosts a sliding menu with a search pane on the left, projects in the center and
 * a personal-center pane on the right. If ApplicationEx is not yet initialized, it sends the user
 * to Welcome and builds nothing. Otherwise, init() picks the right pane from the login state.
 * onResume swaps that pane once whenever ApplicationEx reports a login change, such as the one
 * Login sets after its header fetch. It also offers a download when the stored "update" flag is
 * set, and needs two Back presses within three seconds to exit.
 */
package com.dranemex.indoor;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dranemex.indoor.fragment.PersonalCenterLoginInFragment;
import com.dranemex.indoor.fragment.PersonalCenterLoginOutFragment;
import com.dranemex.indoor.fragment.ProjectFragment;
import com.dranemex.indoor.fragment.SearchFragment;
import com.dranemex.indoor.utils.ActivityUtils;
import com.dranemex.indoor.utils.DownloadUtil;
import com.dranemex.indoor.utils.LogUtil;
import com.dranemex.indoor.view.SlidingMenu;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity
{
	private static final String TAG = MainActivity.class.getSimpleName();

	private ProjectFragment centerFragment;
	private SearchFragment leftFragment;
	private PersonalCenterLoginOutFragment rightLoginOutFragment;
	private PersonalCenterLoginInFragment rightLoginInFragment;
	private SlidingMenu mSlidingMenu;

	private Dialog dialog;

	/**
	 * Replaced in init() by ApplicationEx.isLogin(), so the initial true only matters if init()
	 * never runs.
	 */
	private boolean loggedIn = true;
	SharedPreferences sharedPreferences;

	NotificationManager mNotificationManager;

	/**
	 * Counts Back presses within the current three-second window. onResume and the timer reset it
	 * to 0.
	 */
	private int keyBackClickCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		LogUtil.i(TAG, "重新创建MainActivity");
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "创建父类成功");
		// When this check fails, no layout is set and init() never runs, so the fragment fields
		// stay null.
		if (!ApplicationEx.getInstance().isHasInit())
		{
			finish();
			Intent intent = new Intent(this, Welcome.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.main);
			ApplicationEx.getInstance().addActivity(this);
			init();
		}

	}

	/**
	 * 初始化
	 */
	private void init()
	{
		// This is the same "logininfo" file Login writes, which also holds the "update" flag.
		sharedPreferences = getSharedPreferences("logininfo", MODE_PRIVATE);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		loggedIn = ApplicationEx.getInstance().isLogin();

		mSlidingMenu = (SlidingMenu) findViewById(R.id.sliding_menu);

		mSlidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.left_frame, null));
		mSlidingMenu.setRightView(getLayoutInflater().inflate(R.layout.right_frame, null));
		mSlidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.center_frame, null));

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		leftFragment = new SearchFragment(this);
		transaction.replace(R.id.left_frame, leftFragment);
		// Both right-pane fragments are created up front so showLoginCenter and showLogoutCenter
		// can swap them without rebuilding.
		rightLoginOutFragment = new PersonalCenterLoginOutFragment(this);
		rightLoginInFragment = new PersonalCenterLoginInFragment(this);
		centerFragment = new ProjectFragment(this);
		transaction.replace(R.id.center_frame, centerFragment);
		if (!loggedIn)
		{
			transaction.replace(R.id.right_frame, rightLoginOutFragment);
		}
		else
		{
			transaction.replace(R.id.right_frame, rightLoginInFragment);
		}
		transaction.commit();

		// Choosing the download clears "update", so the prompt stops. Cancel leaves it set, so the
		// next init() prompts again.
		if (needUpdate())
		{
			View.OnClickListener okListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					DownloadUtil load = new DownloadUtil(MainActivity.this);
					load.downloadNewVersion();
					if (dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("update", false);
					editor.commit();
				}
			};

			View.OnClickListener cancelListener = new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
				}
			};

			// The listeners are passed as cancel first, then ok.
			dialog = ActivityUtils.AlertDownLoad(this, ApplicationEx.getInstance().getUpdateMessage(), new View.OnClickListener[]
			{ cancelListener, okListener });

		}
	}

	public boolean needUpdate()
	{
		return sharedPreferences.getBoolean("update", false);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		LogUtil.i(TAG, "onDestroy");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StatService.onResume(this);
		keyBackClickCount = 0;
		if (!ApplicationEx.getInstance().isHasInit())
		{
			Intent intent = new Intent(getApplicationContext(), Welcome.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else
		{
			// The change is handled once and the flag is then cleared. A null LoginInfo means a
			// logout, so the center fragment is told as well.
			if (ApplicationEx.getInstance().isHasLoginChange())
			{
				if (ApplicationEx.getInstance().getLoginInfo() == null)
				{
					showLogoutCenter();
					centerFragment.loginOut();
				}
				else
				{
					showLoginCenter();
				}
				ApplicationEx.getInstance().setHasLoginChange(false);
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			handled = true;
			// Trace: the first press moves the count from 0 to 1, shows the toast and starts a
			// 3000 ms timer that resets it to 0. A second press inside that window sees 1 and
			// exits the app. Any further presses fall into default.
			switch (keyBackClickCount++)
			{
			case 0:
				Toast.makeText(this, getResources().getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
				final Timer timer = new Timer();
				timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						keyBackClickCount = 0;
						timer.cancel();
					}
				}, 3000);
				break;
			case 1:
				ApplicationEx.getInstance().exitApp();
				break;
			default:
				break;
			}
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 搜索页面
	 */
	public void showSeach()
	{
		mSlidingMenu.showLeftView();
	}

	/**
	 * 个人中心
	 */
	public void showPersonalCenter()
	{
		mSlidingMenu.showRightView();
	}

	/**
	 * 搜索的标记
	 * 
	 * @param hasNew
	 */
	public void setSearchHasNew(boolean hasNew)
	{
		centerFragment.setLiconHasNewSearch(hasNew);
	}

	/**
	 * 个人中心的标记
	 * 
	 * @param hasNew
	 */
	public void setCenterHasNew(boolean hasNew)
	{
		centerFragment.setRiconHasNew(hasNew);
	}

	/**
	 * 登录成功后回调
	 */
	public void showLoginCenter()
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.right_frame, rightLoginInFragment);
		transaction.commit();
		// Tells the center fragment about the login after the right pane has been swapped.
		centerFragment.loginDone();
	}

	/**
	 * 注销后回调
	 */
	public void showLogoutCenter()
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.right_frame, rightLoginOutFragment);
		transaction.commit();
	}

	public void showNotification(String content)
	{
		Notification notification = new Notification(R.drawable.zl_logo, content, System.currentTimeMillis());
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		notification.setLatestEventInfo(this, null, null, contentIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Posting and then cancelling the same id 123 right away keeps the entry from staying in
		// the notification list.
		mNotificationManager.notify(123, notification);
		mNotificationManager.cancel(123);
	}
}
