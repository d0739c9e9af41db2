/*
 * Settings screen that shows the cache size, the Weibo binding state and the login state, and acts
 * on clicks that change them. Views annotated with click = "click" are handled in click(), which
 * compares the clicked view against the injected fields. Depending on the view, it authorizes or
 * unbinds Sina or Tencent Weibo, clears the cache, opens other screens, starts a version download
 * or logs out. The bindQQ and bindSina flags follow the nicknames returned by Share, and they
 * decide whether a row click authorizes or offers to unbind. Two preference files are used:
 * "logininfo" for the update and autologin flags, and "setting" for showMode.
 */
package com.dranemex.indoor;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.baidu.mobstat.StatService;
import com.dranemex.indoor.fragment.ProjectFragment;
import com.dranemex.indoor.share.Share;
import com.dranemex.indoor.utils.ActivityUtils;
import com.dranemex.indoor.utils.DownloadUtil;
import com.dranemex.indoor.utils.Utils;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 设置界面
 */
public class Setting extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	@ViewInject(id = R.id.isBig)
	CheckBox isBigBox;

	@ViewInject(id = R.id.tv_sina)
	TextView tv_sina;

	@ViewInject(id = R.id.iv_share_sina)
	ImageView iv_share_sina;

	@ViewInject(id = R.id.iv_share_qq)
	ImageView iv_share_qq;

	@ViewInject(id = R.id.tv_qq)
	TextView tv_qq;

	@ViewInject(click = "click", id = R.id.about)
	LinearLayout about;

	@ViewInject(click = "click", id = R.id.back)
	TextView back;

	@ViewInject(click = "click", id = R.id.shareSina)
	LinearLayout shareSina;

	@ViewInject(click = "click", id = R.id.shareQQ)
	LinearLayout shareQQ;

	@ViewInject(click = "click", id = R.id.feedback)
	LinearLayout feedback;

	@ViewInject(click = "click", id = R.id.iv_logout)
	ImageView iv_logout;

	@ViewInject(click = "click", id = R.id.publish)
	LinearLayout publish;

	@ViewInject(id = R.id.showCache)
	TextView showCache;

	@ViewInject(click = "click", id = R.id.update)
	LinearLayout update;

	@ViewInject(click = "click", id = R.id.clear)
	LinearLayout clear;

	/**
	 * Layout used when the update badge view is added to the update row in getAppNewVersion.
	 */
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	boolean shouldUpdate = false;

	SharedPreferences sharedPreferences;

	BroadcastReceiver receiver;

	/**
	 * Value of showMode loaded in init; onCheckedChanged compares against it to tell a real change
	 * from the initial sync.
	 */
	boolean showMode = false;

	/**
	 * True once a Tencent nickname has been shown; decides whether a shareQQ click authorizes or
	 * opens the unbind dialog.
	 */
	boolean bindQQ = false;

	boolean bindSina = false;

	/**
	 * Both unbind dialogs are built on first use and then reused for later clicks.
	 */
	private Dialog sinaShareDialog;

	private Dialog qqShareDialog;

	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is already finishing after super.onCreate, layout and setup are skipped.
		if (isFinishing())
			return;
		setContentView(R.layout.setting);
		ApplicationEx.getInstance().addActivity(this);
		init();
	}

	/**
	 * Reads the "update" flag from logininfo. When it is true, a badge view is added and the row
	 * accepts clicks. When it is false, the row is not clickable, so click never receives the
	 * update view.
	 */
	private void getAppNewVersion() {
		boolean needUpdate = sharedPreferences.getBoolean("update", false);
		if (needUpdate) {
			View view = View.inflate(this, R.layout.update_view, null);
			update.addView(view, params);
		}
		update.setClickable(needUpdate);
	}

	private void init() {
		// Must be assigned before getAppNewVersion and exit read it.
		sharedPreferences = getSharedPreferences("logininfo", MODE_PRIVATE);
		getAppNewVersion();
		// The listener is attached before the box is set, so setChecked can call onCheckedChanged;
		// showMode is loaded first, so that call sees isChecked equal to showMode and does not
		// request a reload.
		isBigBox.setOnCheckedChangeListener(this);
		showCache();
		// getSetting defaults to true, so with nothing stored the box starts checked.
		showMode = getSetting("showMode");
		if (showMode) {
			isBigBox.setChecked(true);
		} else {
			isBigBox.setChecked(false);
		}

		if (ApplicationEx.getInstance().isLogin()) {
			iv_logout.setVisibility(View.VISIBLE);
		} else {
			iv_logout.setVisibility(View.GONE);
		}

		bindQQ();
		bindSina();

	}

	void showCache() {
		showCache.setText(trans(Utils.getSize(ApplicationEx.getInstance().getCachePath())));
	}

	/**
	 * The UI update is posted to mHandler, so the views and bindQQ change on a later pass of the
	 * handler's looper, not during this call. An empty nickname leaves the current state untouched
	 * rather than resetting it.
	 */
	private void bindQQ() {
		final String tecncentNickName = Share.getTecncentNickName(this);
		if (!TextUtils.isEmpty(tecncentNickName)) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					tv_qq.setTextColor(getResources().getColor(R.color.pink));
					tv_qq.setText(tecncentNickName);
					iv_share_qq.setImageResource(R.drawable.seticon02hv);
					bindQQ = true;
				}
			});
		}
	}

	/**
	 * Only resets label, icon and flag; callers remove the stored account themselves.
	 */
	private void cancleBindQQ() {
		tv_qq.setTextColor(getResources().getColor(R.color.mainDeepBg));
		tv_qq.setText("腾讯微博");
		iv_share_qq.setImageResource(R.drawable.seticon02);
		bindQQ = false;
	}

	private void bindSina() {
		final String sinaNickName = Share.getSinaNickName(this);
		if (!TextUtils.isEmpty(sinaNickName)) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					tv_sina.setTextColor(getResources().getColor(R.color.pink));
					tv_sina.setText(sinaNickName);
					iv_share_sina.setImageResource(R.drawable.seticon01hv);
					bindSina = true;
				}
			});
		}
	}

	private void cancleBindSina() {
		tv_sina.setTextColor(getResources().getColor(R.color.mainDeepBg));
		tv_sina.setText("新浪微博");
		iv_share_sina.setImageResource(R.drawable.seticon01);
		bindSina = false;
	}

	/**
	 * Integer division truncates. For example, 0 gives "0KB", 500 gives "<1KB", 1536 gives "1KB",
	 * 5,242,880 gives "5MB" and 3,221,225,472 gives "3GB".
	 */
	String trans(long size) {
		String result = "0KB";
		if (size != 0) {
			if (size < 1024) {
				result = "<1KB";
			} else if (size < 1024 * 1024) {
				result = size / 1024 + "KB";
			} else if (size < 1024 * 1024 * 1024) {
				result = size / 1024 / 1024 + "MB";
			} else {
				result = size / 1024 / 1024 / 1024 + "GB";
			}
		}
		return result;
	}

	public void click(View v) {
		if (v == shareSina) {
			// When not bound, authorization starts; its listener calls bindSina on completion to
			// refresh the row.
			if (!bindSina) {
				Share.SinaAuthorize(this, new ShareActionListener(
						SinaWeibo.NAME));
			} else {
				if (sinaShareDialog == null) {
					// The first button removes the Sina account and resets the row. The second
					// only dismisses.
					sinaShareDialog = ActivityUtils.Alert(this,
							R.string.sinashare_cancle_bind, null,
							new View.OnClickListener[] {
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Share.removeSinaAccount(Setting.this);
											cancleBindSina();
											sinaShareDialog.dismiss();
										}
									},
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (sinaShareDialog != null
													&& sinaShareDialog
															.isShowing()) {
												sinaShareDialog.dismiss();
											}
										}
									} });
				}
				sinaShareDialog.show();
			}

		} else if (v == shareQQ) {
			if (!bindQQ) {
				Share.TecncentAuthorize(this, new ShareActionListener(
						TencentWeibo.NAME));
			} else {
				if (qqShareDialog == null) {
					qqShareDialog = ActivityUtils.Alert(this,
							R.string.qqshare_cancle_bind, null,
							new View.OnClickListener[] {
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Share.removeTecncentAccount(Setting.this);
											cancleBindQQ();
											qqShareDialog.dismiss();
										}
									},
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (qqShareDialog != null
													&& qqShareDialog
															.isShowing()) {
												qqShareDialog.dismiss();
											}
										}
									} });
				}
				qqShareDialog.show();
			}
		} else if (v == clear) {
			// Deletion runs synchronously on this thread between showing and dismissing the
			// progress dialog, and the size is then re-read from disk.
			alertProgress(this);
			Utils.deleteFile(ApplicationEx.getInstance().getCachePath());
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			showCache();
			alertInfo("缓存已清除");
		} else if (v == feedback) {
			startActivity(new Intent(
					this,
					com.dranemex.indoor.FeedBack.class));
		} else if (v == publish) {
			startActivity(new Intent(
					this,
					com.dranemex.indoor.Publish.class));
		} else if (v == about) {
			startActivity(new Intent(
					this,
					com.dranemex.indoor.About.class));
		} else if (v == back) {
			finish();
		} else if (v == update) {
			// The row is hidden after the download starts, so it cannot be tapped again on this
			// screen.
			downloadNewVersion();
			update.setVisibility(View.INVISIBLE);
		} else if (v == iv_logout) {
			// A new exit dialog is built on each click and stored in the inherited dialog field,
			// which the button listeners read.
			dialog = ActivityUtils.Alert(this, R.string.dialog_exit, null,
					new View.OnClickListener[] {

							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									exit();
								}
							},
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
								}
							} });
			dialog.show();
		}
	}

	/**
	 * The download's receiver is kept so onDestroy can unregister it.
	 */
	private void downloadNewVersion() {
		DownloadUtil downloadUtil = new DownloadUtil(this);
		downloadUtil.downloadNewVersion();
		receiver = downloadUtil.receiver;
	}

	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// receiver is non-null only after an update download was started from this screen.
		if (receiver != null)
			unregisterReceiver(receiver);
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed so it has no effect here.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Writes to the "setting" file, not the logininfo preferences held in the field. Once
	 * shoudReLoad is set here, it is never cleared, even if the box is toggled back.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences sharedPreferences = getSharedPreferences("setting",
				MODE_PRIVATE);
		sharedPreferences.edit().putBoolean("showMode", isChecked).commit();
		if (isChecked != showMode) {
			ProjectFragment.shoudReLoad = true;
		}
	}

	private boolean getSetting(String key) {
		return getSharedPreferences("setting", MODE_PRIVATE).getBoolean(key,
				true);
	}

	/**
	 * Removes both Weibo accounts, resets both rows and the app login state, marks the login as
	 * changed, clears autologin in logininfo and hides the logout icon.
	 */
	public void exit() {
		Share.removeTecncentAccount(this);
		Share.removeSinaAccount(this);
		cancleBindQQ();
		cancleBindSina();
		ApplicationEx.getInstance().exit();
		ApplicationEx.getInstance().setHasLoginChange(true);
		sharedPreferences.edit().putBoolean("autologin", false).commit();
		iv_logout.setVisibility(View.GONE);
	}

	/**
	 * The name given at construction selects which binding to refresh on completion. Errors and
	 * cancels leave the binding state as it is.
	 */
	class ShareActionListener implements PlatformActionListener {

		private String name;

		public ShareActionListener(String name) {
			this.name = name;
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			if (name.equals(TencentWeibo.NAME)) {
				bindQQ();
			} else if (name.equals(SinaWeibo.NAME)) {
				bindSina();
			}

		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {

		}

		@Override
		public void onCancel(Platform platform, int action) {

		}
	}

}
