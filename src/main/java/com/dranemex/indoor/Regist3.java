/*
 * Collects the last page of a sign-up flow (avatar, username, email, password, real name, sex and
 * three picked categories) and posts it to the passport service. Pressing the register button
 * starts a chain that runs strictly in order: avatar check, local username rules, a server check
 * that the username is free, local email format, a server check for the email, the local password
 * and form checks, then commit. Each step calls the next only on success, and any failure goes
 * through error, which swaps the progress dialog held in lDialog for a message dialog. Province,
 * city and phone arrive as intent extras from earlier screens. On success the encrypted
 * credentials go into the logininfo preferences before Login opens.
 */
package com.dranemex.indoor;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranemex.indoor.bean.LoginInfo;
import com.dranemex.indoor.constant.RegistMark;
import com.dranemex.indoor.interfaces.RegistCallBack;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.utils.ActivityUtils;
import com.dranemex.indoor.utils.DesUtils;
import com.dranemex.indoor.utils.RegistUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles every clickable view itself through onClick; the radio group and the scroll view get
 * their own listeners in initListener.
 */
public class Regist3 extends BaseActivity implements OnClickListener {

	private TextView back;
	private ScrollView sv;
	private ImageView iv_head;
	private RadioGroup rg_sex;
	private EditText et_username; // 用户名
	private EditText et_email1; // 邮箱
	private EditText et_password; // 密码
	private EditText et_password1; // 确认密码
	private EditText et_name; // 真实姓名
	/**
	 * username, password, password1, name and email are read from their text fields only when the
	 * validation chain reaches that step, so they keep old values until a later register press
	 * gets there again.
	 */
	private String username;
	private String password;
	private String password1;
	private String name;
	private String email;
	/**
	 * firm, job and intreasting hold the ids chosen in the popups, not the shown labels; they stay
	 * null until a choice is made, which verification reports as missing.
	 */
	private String firm;
	private String job;
	private String intreasting;
	/**
	 * The avatar address returned by ChangeTopic; verificationHead stops the chain while it is
	 * null or empty.
	 */
	private String url;
	/**
	 * 0 for man and 1 for woman, kept in step with rg_sex by the listener in initListener and
	 * posted unchanged as the sex parameter.
	 */
	private String sex = "0"; // 性别,默认是男

	private LinearLayout ll_property; // 单位性质
	private TextView tv_property; // 单位性质
	private LinearLayout ll_job_property; // 工作性质
	private TextView tv_job_property; // 工作性质
	private LinearLayout ll_major; // 感兴趣的专业
	private TextView tv_major; // 感兴趣的专业
	private Button b_regist; // 注册

	private TextView tv_man; // 男
	private TextView tv_woment; // 女

	private RadioButton rb_man;
	private RadioButton rb_woment;

	/**
	 * Overwritten in initUI by the province, city and mobiles intent extras, which are null when
	 * the caller did not supply them; commit posts them as they are.
	 */
	private String province = "";
	private String city = "";
	private String mobiles = "";

	public static enum Type {
		NAME, PWD, MAIL, SUREPWD, AREA, FIRM, JOB, INTREASTING, PHONE
	}

	/**
	 * Holds the progress dialog during validation, and after error runs, the message dialog that
	 * replaced it.
	 */
	private Dialog lDialog;
	/**
	 * The picker popup currently shown; each selection callback and the cancel button dismiss it.
	 */
	private PopupWindow popup;
	private LoginInfo loginInfo;
	private DesUtils des;
	SharedPreferences sharedPreferences;
	/**
	 * Set from the ChangeTopic result; the new avatar is drawn into iv_head only when it is true.
	 */
	private boolean changeTopic = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ApplicationEx.getInstance().addActivity(this);
		// commit later finishes every activity in RegistMark.mActivities after a successful
		// sign-up.
		RegistMark.getInstance().add(this);
		setContentView(R.layout.activity_regist3);

		// commit writes the encrypted login name, the password and the autologin flag into this
		// preferences file.
		sharedPreferences = getSharedPreferences("logininfo", MODE_PRIVATE);

		initUI();
		initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initUI() {
		Intent intent = getIntent();
		province = intent.getStringExtra("province"); // 所在地区(省)
		city = intent.getStringExtra("city"); // 所在地区(市)
		mobiles = intent.getStringExtra("mobiles"); // 手机号码

		back = (TextView) findViewById(R.id.back);
		sv = (ScrollView) findViewById(R.id.sv);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		et_username = (EditText) findViewById(R.id.et_username);
		et_email1 = (EditText) findViewById(R.id.et_email1);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password1 = (EditText) findViewById(R.id.et_password1);
		et_name = (EditText) findViewById(R.id.et_name);
		ll_property = (LinearLayout) findViewById(R.id.ll_property);
		tv_property = (TextView) findViewById(R.id.tv_property);
		ll_job_property = (LinearLayout) findViewById(R.id.ll_job_property);
		tv_job_property = (TextView) findViewById(R.id.tv_job_property);
		ll_major = (LinearLayout) findViewById(R.id.ll_major);
		tv_major = (TextView) findViewById(R.id.tv_major);
		b_regist = (Button) findViewById(R.id.b_regist);
		tv_man = (TextView) findViewById(R.id.tv_man);
		tv_woment = (TextView) findViewById(R.id.tv_woment);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_woment = (RadioButton) findViewById(R.id.rb_woment);

		back.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		ll_property.setOnClickListener(this);
		ll_job_property.setOnClickListener(this);
		ll_major.setOnClickListener(this);
		b_regist.setOnClickListener(this);
		tv_man.setOnClickListener(this);
		tv_woment.setOnClickListener(this);

		// If DesUtils cannot be built, des stays null; sign-up still goes through, but the encrypt
		// calls in commit fail inside their own try and no credentials are saved.
		try {
			des = new DesUtils();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initListener() {
		// The checked button is the only source of sex; tv_man and tv_woment just check their
		// radio button, and that change arrives here.
		rg_sex.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_man:
					sex = "0";
					break;
				case R.id.rb_woment:
					sex = "1";
					break;
				}
			}
		});

		sv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch to the ScrollView, so scrolling still works
				// while the keyboard is hidden.
				hideSoftInput(sv);
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.iv_head:
			Intent intent = new Intent(Regist3.this, ChangeTopic.class);
			// Request code 1 is the one onActivityResult accepts; the type extra 2 is passed to
			// ChangeTopic.
			intent.putExtra("type", 2);
			startActivityForResult(intent, 1);

			break;

		case R.id.tv_man:
			rb_man.setChecked(true);
			break;

		case R.id.tv_woment:
			rb_woment.setChecked(true);
			break;

		case R.id.ll_property:
			// Each picker builds a fresh view and popup; a failure loading the list data is caught
			// here, and then no popup appears.
			try {
				View view = init(Type.FIRM);
				showPop(view, v);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.ll_job_property:
			try {
				View view = init(Type.JOB);
				showPop(view, v);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.ll_major:
			try {
				View view = init(Type.INTREASTING);
				showPop(view, v);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.b_regist:
			// Only starts the chain; the server checks answer asynchronously, so the later steps
			// run from the response listeners.
			verificationHead();
			break;
		}
	}

	private void verificationHead() {
		// The progress dialog stays up across the network checks until error, a listener's
		// exception path or commit's result dismisses it.
		lDialog = ActivityUtils.alertProgress(this);
		if (url != null && !url.equals("")) {
			verificationUsername();
		} else {
			error("头像未上传", "晒出靓照让大家认识你");
		}

	}

	// 验证用户名
	private void verificationUsername() {
		username = et_username.getText().toString();
		if (username != null && !username.equals("")) {

			// 不能出现空格及特殊字符
			String reg = "^[a-zA-Z0-9_\u4E00-\u9FA5]+$";
			// Allows ASCII letters, digits, underscore and CJK characters from U+4E00 to U+9FA5;
			// anything else, such as a space or a hyphen, fails.
			if (username.matches(reg)) {
				// 字符数等于字节数,即只含单字节字符,不含中文
				if (username.length() == username.getBytes().length) {
					// Pure ASCII names must be 2 to 12 characters: "ab" passes and "a" fails.
					if (username.getBytes().length <= 12 && username.getBytes().length >= 2) {
						checkServer(Type.NAME);
					} else {
						error("用户名错误", getString(R.string.regist_error_name));
					}
				} else {
					// 含有中文,每个中文按两个字符计算长度
					int hanzi_num = (username.getBytes().length - username.length()) / 2;
					// getBytes uses the platform charset; with UTF-8, as on Android, each CJK
					// character adds two extra bytes, so hanzi_num counts them and length weighs
					// each as 2. Example "张三ab": 8 bytes and 4 chars give hanzi_num (8-4)/2 = 2
					// and length 8-2 = 6, which is accepted. A lone "张" gives length 2 and fails
					// the minimum of 4.
					int length = username.getBytes().length - hanzi_num;
					if (length <= 12 && length >= 4) {
						checkServer(Type.NAME);
					} else {
						error("用户名错误", getString(R.string.regist_error_name));
					}
				}
			} else {
				error("用户名错误", getString(R.string.regist_error_name));
			}
		} else {
			error("用户名未填写", getString(R.string.regist_error_name));
		}
	}

	// 验证邮箱格式是否正确
	private void verificationEmail() {
		email = et_email1.getText().toString();
		if (email != null && !email.equals("")) {
			String reg = "^\\w+([-|.]\\w+)*@\\w+([-|.]\\w+)+$";
			if (email.matches(reg)) {
				checkServer(Type.MAIL);
			} else {
				error("邮箱格式错误", getString(R.string.regist_error_mail));
			}
		} else {
			error("邮箱未填写", getString(R.string.regist_error_mail));
		}
	}

	/**
	 * Last local step, reached only after both server checks pass. It checks the password and the
	 * rest of the form in a fixed order and reports only the first problem found, so commit runs
	 * only with every field filled.
	 */
	private void verification() {
		// 密码格式是否正确
		password = et_password.getText().toString();
		if (password != null && !password.equals("")) {
			// reg limits the password to 6 to 18 letters, digits or underscores, and reg1 and reg2
			// then reject all-digit and all-letter passwords. "abc123" passes, "123456" and
			// "abcdef" are rejected, and "abcde_" passes because the underscore keeps it from
			// matching reg2.
			String reg = "^[a-zA-Z0-9_]{6,18}$";
			String reg1 = "^([0-9]{6,18})$";
			String reg2 = "^([a-zA-Z]{6,18})$";
			if (password.matches(reg)) {
				if (password.matches(reg1)) {
					error("密码错误", "密码不能全数字");
				} else {
					if (password.matches(reg2)) {
						error("密码错误", "密码不能全字母");
					} else {
						password1 = et_password1.getText().toString();
						if (password1 != null && !password1.equals("")) {
							// Compared only after the first password has passed its rules, so a
							// mismatch message never hides a format error.
							if (!password1.equals(password)) {
								error("两次密码不一致", "请再次输入密码");
							} else {
								name = et_name.getText().toString();
								if (name != null && !name.equals("")) {
									// firm, job and intreasting can only be set by picking an
									// entry in the popups built by init.
									if (firm != null && !firm.equals("")) {
										if (job != null && !job.equals("")) {
											if (intreasting != null
													&& !intreasting
															.equals("")) {
												commit();
											} else {
												error("专业未选择",
														getString(R.string.regist_error_intreasting));
											}
										} else {
											error("工作性质未选择",
													getString(R.string.regist_error_job));
										}
									} else {
										error("单位性质未选择",
												getString(R.string.regist_error_firm));
									}
								} else {
									error("真实姓名未填写", "真实姓名让你值得信任");
								}
							}
						} else {
							error("确认密码未填写", "请再次输入密码");
						}
					}
				}
			} else {
				error("密码错误", getString(R.string.regist_error_pwd));
			}
		} else {
			error("密码未填写", getString(R.string.regist_error_pwd));
		}
	}

	/**
	 * Dismisses whatever lDialog holds, normally the progress dialog from verificationHead, then
	 * reuses the field for the message dialog. lDialog must already be set, which verificationHead
	 * ensures before any caller runs.
	 */
	private void error(String title, String content) {
		lDialog.dismiss();
		lDialog = new Dialog(this, R.style.MyDialogStyleFull);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.dialog_phone_error);
		TextView tv_title = (TextView) lDialog.findViewById(R.id.tv_title); // 标题
		TextView tv_sure = (TextView) lDialog.findViewById(R.id.tv_sure); // 确认
		TextView tv_content = (TextView) lDialog.findViewById(R.id.tv_content); // 内容

		tv_title.setText(title);
		tv_content.setText(content);

		// 确定
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});

		lDialog.show();
	}

	/**
	 * Answer to the username check: errNo 0 means the name may be used and moves the chain on to
	 * the email, while any other code shows the server's msg.
	 */
	ResponseListener nameListener = new ResponseListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onException(Exception e) {
			e.printStackTrace();
			showNotification(getString(R.string.internet_exception));
			if (lDialog != null && lDialog.isShowing()) {
				lDialog.dismiss();
			}
		}

		@Override
		public void onComplete(String response) {
			try {
				JSONObject object = new JSONObject(response);
				int errorCode = object.optInt("errNo");
				if (errorCode == 0) {
					verificationEmail();
				} else {
					String msg = object.optString("msg");
					error("用户名错误", msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Works like nameListener for the email check; errNo 0 leads to verification.
	 */
	ResponseListener mailListener = new ResponseListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onException(Exception e) {
			e.printStackTrace();
			showNotification(getString(R.string.internet_exception));
			if (lDialog != null && lDialog.isShowing()) {
				lDialog.dismiss();
			}
		}

		@Override
		public void onComplete(String response) {
			try {
				JSONObject object = new JSONObject(response);
				int errorCode = object.optInt("errNo");
				if (errorCode == 0) {
					verification();
				} else {
					String msg = object.optString("msg");
					error("邮箱验证错误", msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Both checks post to the same exists_username address and differ only in the method name and
	 * the one parameter sent; the listener passed in decides the next step.
	 */
	private void checkServer(Type type) {
		if (type == Type.NAME) {
			Parameters parameters = new Parameters();
			parameters.add("username", username);
			HttpTaskManager.getInstance().http(
					getString(R.string.exists_username), "POST",
					"usernameIsExist", getString(R.string.appid), parameters,
					RequestType.BOTH, getString(R.string.secrectKey),
					nameListener);

		} else if (type == Type.MAIL) {
			Parameters parameters = new Parameters();
			parameters.add("email", email);
			HttpTaskManager.getInstance().http(
					getString(R.string.exists_username), "POST",
					"emailIsExist", getString(R.string.appid), parameters,
					RequestType.BOTH, getString(R.string.secrectKey),
					mailListener);

		}

	}

	@SuppressWarnings("deprecation")
	private void showPop(View view, View parent) {

		// The visible frame's top is where window content starts below the status bar, so the
		// popup takes the display height minus that and is placed at that offset, covering the
		// rest of the screen.
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

		popup = new PopupWindow(view, getWindowManager().getDefaultDisplay()
				.getWidth(), getWindowManager().getDefaultDisplay().getHeight()
				- rect.top);
		// A background drawable together with focus lets the popup close on an outside touch or
		// the back key.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);

		popup.showAtLocation(parent, Gravity.TOP, 0, rect.top);
	}

	/**
	 * Builds the picker for FIRM, JOB or INTREASTING from its JSON list. Each callback stores the
	 * chosen id, writes the label after the field title and closes popup.
	 */
	private View init(Type type) throws Exception {

		View view = null;

		if (type == Type.FIRM) {
			List<Map<String, String>> data = RegistUtil.initData(this,
					"resource/unit.json");

			RegistCallBack callBack = new RegistCallBack() {

				@Override
				public void doOwn(String id, String value) {
					// Only the id is kept for commit; value is only for display.
					firm = id;
					tv_property.setText("单位性质    " + value);

					if (popup != null && popup.isShowing()) {
						popup.dismiss();
					}
				}
			};

			view = RegistUtil.initView(this, data, "单位性质", tv_property, callBack);

		} else if (type == Type.JOB) {
			List<Map<String, String>> data = RegistUtil.initData(this,
					"resource/industry.json");

			RegistCallBack callBack = new RegistCallBack() {

				@Override
				public void doOwn(String id, String value) {
					job = id;
					tv_job_property.setText("工作性质    " + value);

					if (popup != null && popup.isShowing()) {
						popup.dismiss();
					}
				}
			};
			view = RegistUtil.initView(this, data, "工作性质", tv_job_property,
					callBack);
		} else if (type == Type.INTREASTING) {
			List<Map<String, String>> data = RegistUtil.initData(this,
					"resource/channel.json");

			RegistCallBack callBack = new RegistCallBack() {

				@Override
				public void doOwn(String id, String value) {
					intreasting = id;
					tv_major.setText("感兴趣的专业    " + value);

					if (popup != null && popup.isShowing()) {
						popup.dismiss();
					}
				}
			};
			view = RegistUtil.initView(this, data, "感兴趣的专业", tv_major, callBack);
		}

		// The cancel view comes from the layout returned by RegistUtil.initView. It dismisses
		// popup, which showPop assigns right after init returns, before any click can arrive.
		TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches the request code used when iv_head opens ChangeTopic; any other result leaves
		// url unchanged.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			// url is stored even when ChangeTopic is false, and that is enough to pass
			// verificationHead.
			url = extras.getString("url");
			changeTopic = extras.getBoolean("ChangeTopic");
			if (changeTopic) {
				ImageLoader.getInstance().displayImage(url, iv_head);

				ViewGroup.LayoutParams laParams = iv_head.getLayoutParams();
				// Fixed at 267 by 267 pixels once an image is loaded.
				laParams.height = 267;
				laParams.width = 267;
				iv_head.setLayoutParams(laParams);
			}
		}
	}

	/**
	 * Final step after all checks pass. It sends the form, and on errNo 0 keeps the credentials,
	 * opens Login and closes the registration screens.
	 */
	private void commit() {
		ResponseListener listener = new ResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onException(Exception e) {
				showNotification("网络异常");
				if (lDialog != null && lDialog.isShowing()) {
					lDialog.dismiss();
				}
			}

			@Override
			public void onComplete(String response) {
				try {
					JSONObject object = new JSONObject(response);
					int errorCode = object.optInt("errNo");
					if (errorCode == 0) {
						loginInfo = new LoginInfo();
						loginInfo.setLogin_name(username);
						loginInfo.setLogin_password(password);

						// The account exists even when the credentials cannot be kept; Login then
						// asks for them.
						try {
							String encryptName = des.encrypt(username);
							String encryptPwd = des.encrypt(password);
							Editor editor = sharedPreferences.edit();
							editor.putString("login_name", encryptName);
							editor.putString("login_password", encryptPwd);
							editor.putBoolean("autologin", true);
							editor.commit();
						} catch (Exception e) {
							e.printStackTrace();
						}
						showNotification("注册成功!");
						// Set before Login starts, so it is already in place when that screen
						// runs.
						RegistMark.is_recommend = true;
						Intent intent = new Intent(Regist3.this,
								com.dranemex.indoor.Login.class);
						startActivity(intent);
						// Finishes every activity held in RegistMark.mActivities, so the sign-up
						// screens close behind Login.
						for (int i = 0; i < RegistMark.mActivities
								.size(); i++) {
							RegistMark.mActivities.get(i)
									.finish();
						}
					} else {
						showNotification(object.optString("msg"));
					}

					// Runs on both branches, so after a server-reported error the progress dialog
					// goes away and the form stays open for another try.
					if (lDialog != null && lDialog.isShowing()) {
						lDialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showNotification("网络异常");
					if (lDialog != null && lDialog.isShowing()) {
						lDialog.dismiss();
					}
				}
			}
		};

		// Picker fields are sent as ids; province, city and tel come from the intent extras read
		// in initUI.
		Parameters parameters = new Parameters();
		parameters.add("username", username);
		parameters.add("email", email);
		parameters.add("password", password);
		parameters.add("realname", name); // 真实姓名
		parameters.add("province_id", province);
		parameters.add("city_id", city);
		parameters.add("specialty_id", intreasting);
		parameters.add("industry_id", job);
		parameters.add("unit_id", firm);
		parameters.add("tel", mobiles);
		parameters.add("sex", sex);
		parameters.add("avatar_url", url);
		parameters.add("from_reg", "5");

		// Unlike the existence checks, this posts to passport_api with a different key resource
		// and RequestType.SINGER.
		HttpTaskManager.getInstance().http(getString(R.string.passport_api),
				"POST", "mobileUserReg", getString(R.string.appid), parameters,
				RequestType.SINGER, getString(R.string.secrectKey_passport),
				listener);
	}

}
