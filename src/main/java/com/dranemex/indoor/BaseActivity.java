/*
 * Common base for the app's screens, built on FinalActivity. onCreate sends the user back through
 * the start screen when the shared state has not been initialised, and otherwise caches the
 * input-method and notification services that the later helpers use. The remaining methods are
 * thin helpers: toasts, dialogs built by ActivityUtils with the result kept in the shared dialog
 * field, notifications, keyboard control, and an Html.ImageGetter that swaps four known star
 * images for bundled assets.
 */
package com.dranemex.indoor;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranemex.indoor.utils.ActivityUtils;
import com.dranemex.indoor.utils.Utils;

import java.io.InputStream;

import net.tsz.afinal.FinalActivity;

public class BaseActivity extends FinalActivity {
	protected Activity mContext;
	/**
	 * Holds the dialog last returned by alertProgress or the button alertDialog, so a subclass can
	 * dismiss it later; each call replaces the earlier reference.
	 */
	protected Dialog dialog;
	protected View emptyView;

	/**
	 * Used by Html.fromHtml callers: each of four fixed star-image addresses is served from the
	 * matching PNG under assets/resource/star, and any other source yields null.
	 */
	protected Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			InputStream is = null;
			Drawable drawable = null;
			try {
				if (source.equals("http://passport.dranemex.com/img/searchimg/zhul_dj_star2.gif")) {
					is = getAssets().open("resource/star/star2.png");
					drawable = Drawable.createFromStream(is, null);
				} else if (source.equals("http://passport.dranemex.com/img/searchimg/zhul_dj_star1.gif")) {
					is = getAssets().open("resource/star/star1.png");
					drawable = Drawable.createFromStream(is, null);
				} else if (source.equals("http://passport.dranemex.com/img/searchimg/zhul_dj_star3.gif")) {
					is = getAssets().open("resource/star/star3.png");
					drawable = Drawable.createFromStream(is, null);
				} else if (source.equals("http://passport.dranemex.com/img/searchimg/zhul_dj_star4.gif")) {
					is = getAssets().open("resource/star/star4.png");
					drawable = Drawable.createFromStream(is, null);
				}
				// The stream is closed only on the success path; an exception while opening or
				// decoding skips this close and is just printed.
				if (is != null)
					is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (drawable != null)
				drawable.setBounds(0, 0, Utils.dip2px(BaseActivity.this, 12), Utils.dip2px(BaseActivity.this, 12));
			return drawable;
		}
	};

	protected void empty(boolean visiable) {
	}

	protected String translation(String string) {
		return ActivityUtils.translation(string);
	}

	protected void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = this.getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private InputMethodManager mInputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reached when the shared state was never set up, e.g. a screen started directly after the
		// process was recreated. In that branch the input-method and notification managers stay
		// null, so showSoftInput, hideSoftInput and showNotification would throw.
		if (!ApplicationEx.getInstance().isHasInit()) {
			// Screens that read the login or the device in their own onCreate return from it
			// once this has finished them.
			ApplicationEx.getInstance().restartApp(this);
			finish();
		} else {
			mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Must come before setContentView, which subclasses call after super.onCreate.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 获取通知管理器的服务对象
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	protected void initToolBar(Context context, int[][] resources, LinearLayout lly) {
		ActivityUtils.initToolbar(context, resources, lly);
	}

	/** 通知管理 */
	NotificationManager mNotificationManager;
	Notification mNotification;

	/**
	 * Tapping opens the given intent; FLAG_UPDATE_CURRENT replaces the extras of an earlier
	 * PendingIntent with request code 0, and posting again with the same notificationID replaces
	 * the shown notification.
	 */
	protected void showNotification(int notificationID, int drawableID, String tickerText, String title, String content,
			Intent intent) {
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification = new Notification(drawableID, content, System.currentTimeMillis());
		// Auto-cancel removes the notification once the user taps it.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotification.icon = drawableID;
		mNotification.tickerText = tickerText;
		mNotification.setLatestEventInfo(this, title, content, pIntent);
		mNotificationManager.notify(notificationID, mNotification);
	}

	protected void showNotification(String content) {
		Notification notification = new Notification(R.drawable.zl_logo, content, System.currentTimeMillis());
		Intent intent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		notification.setLatestEventInfo(this, null, null, contentIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(123, notification);
		mNotificationManager.cancel(123);
	}

	/**
	 * 加载框
	 * 
	 * @param activity
	 *            上下文对象
	 */
	protected void alertProgress(Activity activity) {
		dialog = ActivityUtils.alertProgress(activity);
	}

	/** 自定义居中提示 */
	protected void toast(String content) {
		// Inflated against the application context with no parent, so the toast does not hold this
		// activity.
		View view = View.inflate(getApplicationContext(), R.layout.toast, null);
		TextView tv_done_tip = (TextView) view.findViewById(R.id.tv_done_tip);
		tv_done_tip.setText(content);
		tv_done_tip.setTextColor(Color.WHITE);
		Toast toast = new Toast(getApplicationContext());
		// Shown in the middle of the screen, unlike showWeiboToast which sits near the top.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(1500);
		toast.setView(view);
		toast.show();
	}

	protected void alertDialog(Activity activity, String title, String message, View.OnClickListener ok) {
		ActivityUtils.Alert(activity, title, message, ok);
	}

	protected void alertDialog(Activity activity, String title, String message) {
		ActivityUtils.Alert(activity, title, message);
	}

	/**
	 * 显示短提示
	 * 
	 * @param content
	 *            显示的字符串
	 */
	protected void showToast(String content) {
		Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示对话框
	 * 
	 * @param message
	 *            对话框显示内容
	 */
	protected void alertInfo(String message) {
		ActivityUtils.AlertInfo(this, message);
	}

	/**
	 * 显示微博消息
	 * 
	 * @param content
	 *            显示的字符串
	 */
	protected void showWeiboToast(String content) {
		LayoutInflater inflater = getLayoutInflater();
		// Inflates into the ll_toast view of the current layout when present; findViewById returns
		// null when the layout has none.
		View view = inflater.inflate(R.layout.item_weibo_toast, (ViewGroup) findViewById(R.id.ll_toast));
		Toast t = new Toast(getApplicationContext());
		TextView tvContent = (TextView) view.findViewById(R.id.tv_toast_content);
		tvContent.setText(content);
		t.setDuration(Toast.LENGTH_SHORT);
		t.setView(view);

		// Placed 40dp below the top edge, converted to pixels with Utils.dip2px.
		int yOffset = Utils.dip2px(getApplicationContext(), 40);
		t.setGravity(Gravity.TOP, 0, yOffset);
		t.show();
	}

	/**
	 * 弹出对话框
	 * 
	 * @param activity
	 * @param title
	 * @param message
	 * @param btns
	 * @param listeners
	 * @return
	 */
	protected Dialog alertDialog(Activity activity, String title, String message, String[] btns,
			View.OnClickListener[] listeners) {
		dialog = ActivityUtils.Alert(activity, title, message, btns, listeners);
		return dialog;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected void showSoftInput(View v) {
		// Relies on the manager cached in onCreate.
		mInputMethodManager.showSoftInput(v, 0);
	}

	protected void hideSoftInput(View v) {
		mInputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

	}

	/**
	 * Gives code outside this class the same star-image getter for its own Html.fromHtml calls.
	 */
	public Html.ImageGetter getImageGetter() {
		return imageGetter;
	}
}
