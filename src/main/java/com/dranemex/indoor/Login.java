/*
 * Handles sign-in: fills the name and password fields from an intent extra or from credentials
 * stored with DesUtils, then posts them to userLoginAuth. On success it stores the encrypted
 * credentials, puts a LoginInfo into ApplicationEx, and fetches the user header from
 * getUserHeaderForMobile. Only after that fetch succeeds does it turn on autologin, return
 * RESULT_OK and finish. When a failed response reports too many attempts, it fetches a session id
 * and loads a captcha image on a worker thread, passing the Bitmap back through the handler. The
 * shared sessionID and the inherited dialog tie the request listeners together.
 */
package com.dranemex.indoor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dranemex.indoor.bean.LoginInfo;
import com.dranemex.indoor.constant.RegistMark;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.model.PersionHeader;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.utils.ActivityUtils;
import com.dranemex.indoor.utils.DesUtils;
import com.dranemex.indoor.utils.SignIn;
import com.dranemex.indoor.utils.Utils;

import java.io.InputStream;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class Login extends BaseActivity
{
	@ViewInject(id = R.id.login_name)
	AutoCompleteTextView loginName;
	@ViewInject(id = R.id.login_password)
	EditText loginPwd;
	@ViewInject(click = "click", id = R.id.login)
	Button login;
	@ViewInject(click = "click", id = R.id.back)
	TextView back;
	@ViewInject(id = R.id.checkLayout)
	LinearLayout checkView;
	@ViewInject(click = "click", id = R.id.check_view)
	ImageView checkImage;
	@ViewInject(id = R.id.check_code)
	EditText checkInput;
	@ViewInject(id = R.id.bottom_logo)
	TextView bottomLogo;

	private static final String TAG = Login.class.getSimpleName();

	private InputMethodManager mInputMethodManager;

	SharedPreferences sharedPreferences;

	private DesUtils des;

	/**
	 * Empty until a getsessionid response arrives, and never reset after that. Both login() and
	 * authCodeRunnable treat the empty string as "no session yet".
	 */
	String sessionID = "";

	/**
	 * Lets the name field keep its prefilled text on its first focus event. Every later gain of
	 * focus clears it.
	 */
	private boolean first = true;

	/**
	 * Runs on the main thread so the captcha Bitmap can be set on the ImageView. Only what == 1
	 * carries a Bitmap; the 0 and -1 messages sent by authCodeRunnable match no case and change
	 * nothing.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// 获取验证码
			case 1:
				checkImage.setImageBitmap((Bitmap) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The order matters: init() creates des and sharedPreferences, and initInfo() reads both
		// of them.
		setContentView(R.layout.longin2);
		ApplicationEx.getInstance().addActivity(this);
		init();
		initInfo();
		bindEvent();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Runs initInfo() again on restart, so fields are refilled and autologin may fire again.
		initInfo();
	}

	private void bindEvent()
	{
		loginName.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Trace: on the first event, first is true, so only the flag flips to false. On
				// any later focus gain the text is cleared. A focus loss after the first event
				// does nothing.
				if (hasFocus && !first)
				{
					loginName.setText("");
				}
				else if (first)
				{
					first = !first;
				}
			}
		});
		loginPwd.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					loginPwd.setText("");
				}
			}
		});
	}

	private void init()
	{
		try
		{
			// If the DesUtils constructor throws, the stack trace is printed and des stays null.
			// The later decrypt and encrypt calls then throw inside their own try blocks.
			des = new DesUtils();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		SpannableString spannableString = new SpannableString("还不是筑龙会员,立即注册");
		// Characters 0 to 8 (the lead-in text) are drawn gray. The clickable link span covers
		// index 8 to the end.
		spannableString.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ClickableSpan clickableSpan = new ClickableSpan()
		{
			@Override
			public void onClick(View widget)
			{
				Intent intent = new Intent(Login.this, Regist1.class);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds)
			{
				super.updateDrawState(ds);
				// The link is drawn in a fixed pink with no underline, instead of the default link
				// style.
				ds.setColor(Color.parseColor("#E34BA1"));
				ds.setUnderlineText(false); // 去除下划线
			}
		};
		spannableString.setSpan(clickableSpan, 8, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		bottomLogo.setText(spannableString);
		// Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan.
		bottomLogo.setMovementMethod(LinkMovementMethod.getInstance());
		sharedPreferences = getSharedPreferences("logininfo", MODE_PRIVATE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	private void initInfo()
	{
		// "-1" marks a missing entry. It is mapped to an empty field; anything else is decrypted
		// first.
		String lastLoginName = sharedPreferences.getString("login_name", "-1");
		String lastLoginPassword = sharedPreferences.getString("login_password", "-1");
		try
		{
			if (!lastLoginName.equals("-1"))
			{
				lastLoginName = des.decrypt(lastLoginName);
			}
			else
			{
				lastLoginName = "";
			}
			if (!lastLoginPassword.equals("-1"))
			{
				lastLoginPassword = des.decrypt(lastLoginPassword);
			}
			else
			{
				lastLoginPassword = "";
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Credentials passed in the intent take precedence over the stored ones.
		LoginInfo loginInfo = (LoginInfo) getIntent().getSerializableExtra("loginInfo");
		if (loginInfo != null)
		{
			loginName.setText(loginInfo.getLogin_name());
			loginPwd.setText(loginInfo.getLogin_password());
		}
		else
		{
			loginPwd.setText(lastLoginPassword);
			loginName.setText(lastLoginName);
		}

		// The autologin flag is set only by saveLoginDone after a complete login. Once set, every
		// later open of this screen logs in immediately.
		if (sharedPreferences.getBoolean("autologin", false))
		{
			login();
		}
	}

	/**
	 * login success
	 * 
	 * @param loginInfo
	 */
	void loginSuccess(LoginInfo loginInfo)
	{
		// Stores the session in the application singleton, then chains the header request. The
		// activity stays open until that request completes.
		ApplicationEx.getInstance().setLoginInfo(loginInfo);
		getHeader(loginInfo);
	}

	public void login()
	{
		// These locals are final so the listener saves exactly the values that were sent, even if
		// the fields change meanwhile.
		final String loginName = this.loginName.getText().toString();
		final String loginPwd = this.loginPwd.getText().toString();

		ResponseListener listener = new ResponseListener()
		{
			@Override
			public void onStart()
			{
				dialog = ActivityUtils.alertProgress(Login.this);
			}

			@Override
			public void onComplete(String response)
			{
				try
				{
					JSONObject object = new JSONObject(response);
					// 判断返回编码
					int errNo = object.optInt("errNo");
					// On success, the credentials are encrypted and committed before the header
					// fetch. They persist even if that fetch fails.
					if (errNo == 0)
					{
						JSONObject result = object.optJSONObject("result");
						String uid = result.optString("uid");
						String zlid = result.optString("zlid");
						String is_crop = result.optString("is_crop");

						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putString("login_name", des.encrypt(loginName));
						editor.putString("login_password", des.encrypt(loginPwd));
						editor.commit();

						LoginInfo loginInfo = new LoginInfo();
						loginInfo.setLogin_name(loginName);
						loginInfo.setLogin_password(loginPwd);
						loginInfo.setIs_crop(is_crop);
						loginInfo.setUid(uid);
						loginInfo.setZlid(zlid);

						loginSuccess(loginInfo);

						SignIn signIn = new SignIn(Login.this, uid);
						signIn.signboard();

					}
					else
					{
						// The debug object compares the failure count with the allowed count. For
						// example, num 3 and allownum 3 reveal the captcha, while num 2 does not.
						if (object.has("debug"))
						{
							int allowNum = object.optJSONObject("debug").optInt("allownum");
							int num = object.optJSONObject("debug").optInt("num");
							// 获取sessionID
							if (sessionID.equals(""))
							{
								getSessionID();
							}
							//登录错误次数达到allowNum时显示验证码
							if (num >= allowNum)
							{
								// The worker waits for the session id, then downloads the captcha.
								// Clearing checkInput forces a fresh code to be typed.
								new Thread(authCodeRunnable).start();
								checkView.setVisibility(View.VISIBLE);
								checkInput.setText("");
							}
						}
						showNotification("登录失败");

						if (dialog != null && dialog.isShowing())
						{
							dialog.dismiss();
						}
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
					if (dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
				}
			}

			@Override
			public void onException(Exception e)
			{
				if (dialog.isShowing())
				{
					dialog.dismiss();
				}
				showNotification(getString(R.string.internet_exception));
			}
		};

		Parameters param = new Parameters();
		param.add("loginName", loginName);
		param.add("passwd", loginPwd);
		param.add("cookieday", "");
		param.add("fromUrl", "android");
		// The session id and captcha code are sent only while the captcha row is visible.
		// Otherwise both are sent as empty strings.
		if (checkView.isShown())
		{
			param.add("ZLSessionID", sessionID);
			param.add("seccode", checkInput.getText().toString());
		}
		else
		{
			param.add("ZLSessionID", "");
			param.add("seccode", "");
		}

		HttpTaskManager.getInstance().http(getString(R.string.url_openapi), "POST", "userLoginAuth",
				getString(R.string.appid), param, RequestType.SINGER, getString(R.string.secrectKey_passport),
				listener);

	}

	/**
	 * Sends the uid under both the zuid and uid keys. A successful response becomes a
	 * PersionHeader in ApplicationEx and ends the login flow.
	 */
	public void getHeader(LoginInfo loginInfo)
	{
		Parameters parameters = new Parameters();
		parameters.add("zuid", loginInfo.getUid());
		parameters.add("uid", loginInfo.getUid());
		HttpTaskManager.getInstance().http(getString(R.string.url_api), "POST", "getUserHeaderForMobile",
				getString(R.string.appid), parameters, RequestType.SINGER, getString(R.string.secrectKey_passport),
				new ResponseListener()
				{
					@Override
					public void onStart()
					{

					}

					@Override
					public void onException(Exception e)
					{
						e.printStackTrace();
						if (dialog.isShowing())
						{
							dialog.dismiss();
						}
						alertDialog(Login.this, "提示", "网络异常");

					}

					@Override
					public void onComplete(String response)
					{
						Log.i(TAG, response);
						try
						{
							JSONObject jsonObj = new JSONObject(response);
							String errNo = jsonObj.getString("errNo");
							// errNo is read with getString, so a response without it throws and is
							// handled by the catch below.
							if ("0".equals(errNo))
							{
								JSONObject json_header = jsonObj.getJSONObject("result");
								if (json_header != null)
								{
									PersionHeader ph = new PersionHeader();
									ph.setAvatar(json_header.optString("avatar"));
									ph.setCity(json_header.optString("city"));
									ph.setFansnum(json_header.optString("fansnum"));
									ph.setFriendnum(json_header.optString("friendnum"));
									ph.setGender(json_header.optString("gender"));
									ph.setIdolnum(json_header.optString("idolnum"));
									ph.setIs_sina(json_header.optString("is_sina"));
									ph.setIs_tx(json_header.optString("is_tx"));
									ph.setProvince(json_header.optString("province"));
									ph.setSina_utime(json_header.optString("sina_utime"));
									ph.setSpecialty(json_header.optString("specialty"));
									ph.setSpecialty_id(json_header.optString("specialty_id"));
									ph.setStar(json_header.optString("star"));
									ph.setTag(json_header.optString("tag"));
									ph.setUid(json_header.optString("uid"));
									ph.setUsername(json_header.optString("username"));
									ph.setWeibonum(json_header.optString("weibonum"));

									ApplicationEx.getInstance().setPersonHeader(ph);
									// This flag tells MainActivity.onResume to swap its right pane
									// to the logged-in fragment.
									ApplicationEx.getInstance().setHasLoginChange(true);

									saveLoginDone();

									setResult(RESULT_OK);
									if (RegistMark.is_recommend)
									{
										// The is_recommend flag is consumed once: it is cleared,
										// and RegFollow opens on top before this screen finishes.
										RegistMark.is_recommend = !RegistMark.is_recommend;

										Intent intent = new Intent(Login.this, RegFollow.class);
										startActivity(intent);
									}
									finish();
								}
							}
							else
							{
								alertDialog(Login.this, "提示", "获取用户信息失败");
							}
							// The progress dialog is closed on both the success and the failure
							// branch.
							if (dialog != null && dialog.isShowing())
							{
								dialog.dismiss();
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
							if (dialog != null && dialog.isShowing())
							{
								dialog.dismiss();
							}
						}
					}
				});
	}

	/**
	 * Runs off the main thread. It calls getSessionID every 100 ms until sessionID is filled in or
	 * the activity is finishing. It then reads the captcha stream for that id, decodes it into a
	 * Bitmap, and sends it as message 1.
	 */
	private Runnable authCodeRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			handler.sendEmptyMessage(0);
			try
			{
				while (sessionID.equals("") && !isFinishing())
				{
					getSessionID();
					Thread.sleep(100);
				}
				InputStream is = Utils.URL(getString(R.string.authcode_url) + "?ZLSessionID=" + sessionID);
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				is.close();
				handler.sendMessage(handler.obtainMessage(1, bitmap));
			}
			catch (Exception e)
			{
				handler.sendEmptyMessage(-1);
				e.printStackTrace();
			}
		}
	};

	/**
	 * Disables the captcha input until a response with errNo 0 supplies the session id, which is
	 * stored as the "result" string. Failures only print a stack trace, so the input stays
	 * disabled.
	 */
	private void getSessionID()
	{
		ResponseListener sessionIdListener = new ResponseListener()
		{
			@Override
			public void onStart()
			{
				checkInput.setEnabled(false);
			}

			@Override
			public void onException(Exception e)
			{
				e.printStackTrace();
			}

			@Override
			public void onComplete(String response)
			{
				try
				{
					JSONObject object = new JSONObject(response);
					// 判断返回编码
					int errNo = object.optInt("errNo");
					if (errNo == 0)
					{
						sessionID = object.optString("result");
						checkInput.setEnabled(true);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		};

		Parameters param = new Parameters();
		param.add("startsession", 1);

		HttpTaskManager.getInstance().http(getString(R.string.url_openapi), "GET", "getsessionid",
				getString(R.string.appid), param, RequestType.BOTH, getString(R.string.secrectKey_passport),
				sessionIdListener);
	}

	@Override
	public void hideSoftInput(View v)
	{
		mInputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	}

	private void saveLoginDone()
	{
		// commit() writes synchronously, so the flag is on disk before the activity finishes.
		sharedPreferences.edit().putBoolean("autologin", true).commit();
	}

	@Override
	public void onBackPressed()
	{
		setResult(RESULT_CANCELED);
		finish();
	}

	public void click(View v)
	{
		// 返回
		if (v == back)
		{
			hideSoftInput(v);
			setResult(RESULT_CANCELED);
			finish();
		}
		// 登录
		else if (v == login)
		{
			login();
		}
		// 验证码
		else if (v == checkImage)
		{
			new Thread(authCodeRunnable).start();
		}
	}
}
