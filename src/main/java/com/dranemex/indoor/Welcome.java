/*
 * Splash screen that prepares app-wide state and then either logs in automatically or goes
 * straight to the main screen. With a network present, init records screen and device data in
 * ApplicationEx, starts a version check and then reads the saved credentials. Automatic login runs
 * as a chain: login decrypts nothing itself but posts the decrypted credentials, on success it
 * signs in and calls getHeader, and only getHeader's success opens MainActivity. A rejected login
 * shows a dialog offering the login screen or a logged-out start. Without saved credentials,
 * MainActivity opens after two seconds.
 */
package com.dranemex.indoor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.mobstat.StatService;
import com.dranemex.indoor.bean.Device;
import com.dranemex.indoor.bean.LoginInfo;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.model.PersionHeader;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.utils.ActivityUtils;
import com.dranemex.indoor.utils.DesUtils;
import com.dranemex.indoor.utils.LogUtil;
import com.dranemex.indoor.utils.SignIn;
import com.dranemex.indoor.utils.Utility;

import java.io.File;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends Activity {
	private static final String TAG = Welcome.class.getSimpleName();
	@ViewInject(id = R.id.welcome)
	ImageView welcome;
	/**
	 * Assigned only in autoLogin; the version-check callback and the cancel button in
	 * autoLoginError both write through it.
	 */
	SharedPreferences sharedPreferences;
	PagerAdapter adapter;
	@ViewInject(id = R.id.pb)
	ProgressBar pb;
	/**
	 * Delays startMain by two seconds when there is no automatic login.
	 */
	Handler handler = new Handler();
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		ApplicationEx.getInstance().addActivity(this);
		// With no network, the alert's button finishes the activity and init never runs, so
		// ApplicationEx is left uninitialised.
		if (!Utility.isNetAvailable(this)) {
			ActivityUtils.Alert(this, "提示", "网络异常,请检查网络链接",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
			return;
		}
		init();
		LogUtil.isDebugAll(false);
	}

	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Empty on purpose so that back is handled only by onKeyDown.
	 */
	public void onBackPressed() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HttpTaskManager.getInstance().clearHttpRequest();
			ApplicationEx.getInstance().exitApp();
		}
		return true;
	}

	/**
	 * Reads the saved credentials, where "-1" is the default meaning not stored. Without the
	 * autologin flag or either credential, MainActivity opens after 2000 ms. Otherwise both
	 * strings are decrypted with DesUtils and passed to login. A decrypt exception is only printed
	 * and leaves the splash screen showing.
	 */
	private void autoLogin() {
		sharedPreferences = getSharedPreferences(
				"logininfo", MODE_PRIVATE);
		String loginName = sharedPreferences.getString(
				"login_name", "-1");
		String loginPwd = sharedPreferences.getString(
				"login_password", "-1");
		boolean isAutoLogin = sharedPreferences.getBoolean(
				"autologin", false);
		if (!isAutoLogin || loginName.equals("-1") || loginPwd.equals("-1")) {
			LogUtil.i(TAG, "autoLogin : " + isAutoLogin);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startMain();
				}
			}, 2000);
			return;
		}
		try {
			DesUtils des = new DesUtils();
			LogUtil.i(TAG, "autoLogin : " + isAutoLogin);
			loginName = des.decrypt(loginName);
			loginPwd = des.decrypt(loginPwd);
			login(loginName, loginPwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the splash screen, so back from MainActivity does not return to it.
		finish();
	}

	/**
	 * 初始化信息
	 */
	private void init() {
		// Stores the screen size, device id, model, OS release and app version in ApplicationEx,
		// plus a cache path under external storage named after the package, then marks
		// initialisation done.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		ApplicationEx.getInstance().setScreenWidth(display.getWidth());
		ApplicationEx.getInstance().setScreenHeight(display.getHeight());
		Device device = new Device();
		device.setDeviceId(tm.getDeviceId());
		device.setDevices(Build.MODEL);
		device.setSystem("android," + Build.VERSION.RELEASE);
		device.setVersion(ApplicationEx.getInstance().getAppVersionName());
		ApplicationEx.getInstance().setDevice(device);
		ApplicationEx.getInstance().setCachePath(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ File.separator + getPackageName() + File.separator
						+ "cache" + File.separator);
		ApplicationEx.getInstance().setHasInit(true);
		// The version request starts before autoLogin, but its callback writes through
		// sharedPreferences, which only autoLogin assigns.
		getAppNewVersion();
		autoLogin();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.welcome, menu);
		return true;
	}

	/**
	 * Posts the credentials to userLoginAuth. On success the uid, zlid and is_crop from "result"
	 * are stored together with the plain credentials as the app's LoginInfo.
	 */
	public void login(final String loginName, final String loginPwd) {
		ResponseListener listener = new ResponseListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(String response) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					// optInt yields 0 for a missing or non-numeric errNo, so such a response takes
					// the success branch.
					int errorCode = jsonObj.optInt("errNo");
					if (errorCode == 0) {
						JSONObject jsonObject = jsonObj.optJSONObject("result");
						String uid = jsonObject.optString("uid");
						String zlid = jsonObject.optString("zlid");
						String is_crop = jsonObject.optString("is_crop");
						LoginInfo loginInfo = new LoginInfo();
						loginInfo.setLogin_name(loginName);
						loginInfo.setLogin_password(loginPwd);
						loginInfo.setIs_crop(is_crop);
						loginInfo.setUid(uid);
						loginInfo.setZlid(zlid);
						ApplicationEx.getInstance().setLoginInfo(loginInfo);
						SignIn signIn = new SignIn(Welcome.this, uid);
						// MainActivity is not started here; getHeader starts it once the header
						// has loaded.
						signIn.signboard();
						getHeader(loginInfo);
					} else {
						autoLoginError();
					}
				} catch (Exception e) {
					// JSON errors, including a missing result object, end in the same alert as a
					// network failure, and its button finishes the splash screen.
					onException(e);
				}
			}

			@Override
			public void onException(Exception e) {
				ActivityUtils.Alert(Welcome.this, "提示", "登录失败,请检查网络",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								finish();
							}
						});
			}
		};
		Parameters param = new Parameters();
		param.add("loginName", loginName);
		param.add("passwd", loginPwd);
		param.add("cookieday", "");
		param.add("fromUrl", "android");
		param.add("ZLSessionID", "");
		param.add("seccode", "");
		HttpTaskManager.getInstance().http(getString(R.string.url_openapi),
				"POST", "userLoginAuth",
				getString(R.string.appid), param, RequestType.SINGER,
				getString(R.string.secrectKey_passport), listener);
	}

	/**
	 * Fetches the user's own profile header (zuid and uid are both the login uid) and stores it in
	 * ApplicationEx before opening MainActivity.
	 */
	public void getHeader(LoginInfo loginInfo) {
		Parameters parameters = new Parameters();
		parameters.add("zuid", loginInfo.getUid());
		parameters.add("uid", loginInfo.getUid());
		HttpTaskManager.getInstance().http(getString(R.string.url_api),
				"POST", "getUserHeaderForMobile",
				getString(R.string.appid), parameters, RequestType.SINGER,
				getString(R.string.secrectKey_passport),
				new ResponseListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onException(Exception e) {
						e.printStackTrace();
						ActivityUtils.Alert(Welcome.this, "提示", "网络异常");
					}

					@Override
					public void onComplete(String response) {
						LogUtil.i(TAG, response);
						try {
							JSONObject jsonObj = new JSONObject(response);
							// getString throws when errNo is missing; the catch below routes that
							// to onException and its "network error" alert.
							String errNo = jsonObj.getString("errNo");
							if ("0".equals(errNo)) {
								JSONObject json_header = jsonObj
										.getJSONObject("result");
								if (json_header != null) {
									PersionHeader ph = new PersionHeader();
									ph.setAvatar(json_header.optString("avatar"));
									ph.setCity(json_header.optString("city"));
									ph.setFansnum(json_header
											.optString("fansnum"));
									ph.setFriendnum(json_header
											.optString("friendnum"));
									ph.setGender(json_header.optString("gender"));
									ph.setIdolnum(json_header
											.optString("idolnum"));
									ph.setIs_sina(json_header
											.optString("is_sina"));
									ph.setIs_tx(json_header.optString("is_tx"));
									ph.setProvince(json_header
											.optString("province"));
									ph.setSina_utime(json_header
											.optString("sina_utime"));
									ph.setSpecialty(json_header
											.optString("specialty"));
									ph.setSpecialty_id(json_header
											.optString("specialty_id"));
									ph.setStar(json_header.optString("star"));
									ph.setTag(json_header.optString("tag"));
									ph.setUid(json_header.optString("uid"));
									ph.setUsername(json_header
											.optString("username"));
									ph.setWeibonum(json_header
											.optString("weibonum"));
									// The header is stored before startMain so that MainActivity
									// can read it.
									ApplicationEx.getInstance().setPersonHeader(ph);
									startMain();
								}
							} else {
								ActivityUtils.Alert(Welcome.this, "提示",
										"获取用户信息失败,请检查网络",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {

												finish();
											}
										});
							}
						} catch (Exception e) {
							onException(e);
						}
					}

				});
	}

	/**
	 * 检测新版本
	 */
	private void getAppNewVersion() {
		// Version check with no parameters; failures are ignored silently.
		Parameters parameters = new Parameters();
		HttpTaskManager.getInstance().httpGet(
				"http://photo.example/openapi/project/", "GET",
				"version", parameters, RequestType.BOTH,
				new ResponseListener() {
					@Override
					public void onException(Exception e) {

					}

					@Override
					public void onComplete(String response) {
						LogUtil.i(TAG, "getAppNewVersion : " + response);
						try {
							JSONObject jsonObj = new JSONObject(response);
							String errNo = jsonObj.getString("errNo");
							if ("0".equals(errNo)) {
								String version = jsonObj.getString("result");
								String versionCurrent = ApplicationEx
										.getInstance().getAppVersionName();
								SharedPreferences.Editor edi = sharedPreferences.edit();
								// The update flag is always rewritten and the message is stored
								// only for a newer version, while the download URL is stored
								// whenever errNo is "0".
								if (compareVersion(version, versionCurrent) > 0) {
									edi.putBoolean("update", true);
									String msg = jsonObj.getString("msg");
									ApplicationEx.getInstance().setUpdateMessage(msg);
								} else {
									edi.putBoolean("update", false);
								}
								edi.commit();
								String down = jsonObj.getString("down");
								ApplicationEx.getInstance().setDownAppUrl(down);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {

					}
				});

	}

	/**
	 * 按点分的各段比较版本号, 缺的段算 "0"; 数字段长的大, 所以 1.10 比 1.9 新
	 */
	private static int compareVersion(String version, String current) {
		// Segments of equal length compare with String.compareTo, so only the sign of the result
		// matters. For "1.2" against "1.2.0", the missing third segment becomes "0" against "0",
		// and the result is 0.
		String[] a = version.split("\\."), b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			String x = i < a.length ? a[i] : "0", y = i < b.length ? b[i] : "0";
			int c = x.length() != y.length() ? x.length() - y.length() : x.compareTo(y);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/**
	 * 登录不成功
	 */
	private void autoLoginError() {
		// Builds a two-button dialog; the field is kept so that the buttons can dismiss it.
		dialog = ActivityUtils.AutoLoginError(this, null,
				new View.OnClickListener[] {
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Opens the login screen without finishing the splash screen.
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								Intent loginIntent = new Intent(Welcome.this,
										Login.class);
								startActivity(loginIntent);

							}
						},
						new View.OnClickListener() {

							/**
							 * 取消登录
							 */
							@Override
							public void onClick(View v) {
								// Clears login info and the person header, flags the login change
								// and turns off autologin, so the next launch skips automatic
								// login, then opens MainActivity.
								dialog.dismiss();
								LoginInfo loginInfo = new LoginInfo();
								ApplicationEx.getInstance().setLoginInfo(loginInfo);
								ApplicationEx.getInstance().setLoginInfo(null);
								ApplicationEx.getInstance().setPersonHeader(null);
								ApplicationEx.getInstance().setHasLoginChange(true);
								sharedPreferences.edit()
										.putBoolean("autologin", false)
										.commit();
								Intent mainIntent = new Intent(Welcome.this,
										MainActivity.class);
								startActivity(mainIntent);
							}
						} });
		dialog.show();
	}
}
