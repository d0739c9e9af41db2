/*
 * Drives a three-step sign-up screen whose step is chosen by part modulo 3. Step one takes user
 * name, password, confirmation and mail, step two picks area, company type, job and interest from
 * list popups, and step three takes the real name and an optional phone and sends the sign-up
 * request. Each field has a status drawn from Check: edits reset it to UNVERIFIED through
 * TextChangeListener, and check applies local rules when a field loses focus or the commit button
 * is pressed. A name or mail that passes locally reaches NAGATIVE_SUCCESS, then checkServer asks
 * the server and nameListener or mailListener sets SUCCESS or SERVER_FAIL. The area picker has two
 * levels: choosing a province requests its cities, and listener opens a second popup for the city.
 */
package com.dranemex.indoor;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dranemex.indoor.adapter.RegisterAdapter;
import com.dranemex.indoor.bean.LoginInfo;
import com.dranemex.indoor.interfaces.RegistCallBack;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.utils.DataUtil;
import com.dranemex.indoor.utils.LogUtil;
import com.dranemex.indoor.utils.RegistUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

public class Regist extends BaseActivity implements OnFocusChangeListener,
		OnCheckedChangeListener {
	/**
	 * Log tag, used when a company type is picked.
	 */
	private final static String TAG = Regist.class.getSimpleName();

	@ViewInject(id = R.id.title)
	TextView title;
	@ViewInject(id = R.id.part1)
	LinearLayout registOne;
	@ViewInject(id = R.id.part2)
	LinearLayout registTwo;
	@ViewInject(id = R.id.part3)
	LinearLayout registThree;
	@ViewInject(click = "click", id = R.id.regist_skip)
	ImageView skip;
	@ViewInject(click = "click", id = R.id.regist_commit)
	ImageView commit;

	@ViewInject(click = "click", id = R.id.regist_area_input)
	EditText registArea;
	@ViewInject(click = "click", id = R.id.regist_firm_input)
	EditText registFirm;
	@ViewInject(click = "click", id = R.id.regist_job_input)
	EditText registJob;
	@ViewInject(click = "click", id = R.id.regist_intreasting_input)
	EditText registIntreasting;
	@ViewInject(id = R.id.regist_sex)
	RadioGroup registSex;
	@ViewInject(id = R.id.regist_pwd_input)
	EditText registPwd;
	@ViewInject(id = R.id.regist_name_input)
	EditText registName;
	@ViewInject(id = R.id.regist_mail_input)
	EditText registMail;
	@ViewInject(id = R.id.regist_phone_input)
	EditText registPhone;
	@ViewInject(id = R.id.regist_surename_input)
	EditText registSureName;
	@ViewInject(id = R.id.regist_surepwd_input)
	EditText registSurePwd;

	/**
	 * Step counter. initPart and click read it modulo 3, so 0, 1 and 2 are steps one to three; the
	 * next button increments it and the skip button on later steps decrements it.
	 */
	private int part = 0;
	private LayoutInflater inflater;
	/**
	 * Current list popup made by showPop. Pick callbacks dismiss it, and the city popup's title
	 * shows it again.
	 */
	private PopupWindow popup;
	// 获取的数据
	private String name = "";
	private String pwd = "";
	private String mail = "";
	private String province = "";
	private String city = "";
	private String firm = "";
	private String job = "";
	private String intreasting = "";
	private String sex = "0";
	private String phone = "";
	private String surePwd = "";

	// 检测结果状态
	private AtomicInteger nameError = new AtomicInteger(Check.UNVERIFIED);
	/**
	 * Like the name status above, held in an AtomicInteger because the server reply listeners
	 * write it as well as check does.
	 */
	private AtomicInteger mailError = new AtomicInteger(Check.UNVERIFIED);

	/**
	 * Statuses for fields checked entirely on the device. Each starts UNVERIFIED, and check
	 * evaluates a field only while its status is UNVERIFIED.
	 */
	private int pwdError = Check.UNVERIFIED;
	private int surePwdError = Check.UNVERIFIED;
	private int areaError = Check.UNVERIFIED;
	private int firmError = Check.UNVERIFIED;
	private int jobError = Check.UNVERIFIED;
	private int intreastingError = Check.UNVERIFIED;
	private int phoneError = Check.UNVERIFIED;
	// 登录后的信息
	private LoginInfo loginInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initContent creates the inflater the popups use, initDescription turns
		// the picker fields into tap targets, and initListener attaches the focus and text
		// listeners.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		ApplicationEx.getInstance().addActivity(this);
		initContent();
		initDescription();
		initListener();
	}

	private void initListener() {
		// Only the typed fields get focus and text listeners; the picker fields are handled by
		// click instead.
		registName.setOnFocusChangeListener(this);
		registName.addTextChangedListener(new TextChangeListener(Type.NAME));
		registPwd.setOnFocusChangeListener(this);
		registPwd.addTextChangedListener(new TextChangeListener(Type.PWD));
		registSurePwd.setOnFocusChangeListener(this);
		registSurePwd.addTextChangedListener(new TextChangeListener(
				Type.SUREPWD));
		registMail.setOnFocusChangeListener(this);
		registMail.addTextChangedListener(new TextChangeListener(Type.MAIL));
		registPhone.setOnFocusChangeListener(this);
		registPhone.addTextChangedListener(new TextChangeListener(Type.PHONE));
		registSex.setOnCheckedChangeListener(this);
	}

	/**
	 * One watcher per field, told which field by type. Before each change it resets that field's
	 * status, and after the change it copies the text into the matching string field.
	 */
	private class TextChangeListener implements TextWatcher {
		private Type type;

		public TextChangeListener(Type type) {
			this.type = type;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Resetting before the text changes lets a corrected value be checked again. Without
			// it a failed status would stick, because check skips any field that is not
			// UNVERIFIED.
			if (type == Type.NAME) {
				nameError.set(Check.UNVERIFIED);
			} else if (type == Type.PWD) {
				pwdError = Check.UNVERIFIED;
				// The confirmation must be checked again against the new password.
				surePwdError = Check.UNVERIFIED;
			} else if (type == Type.MAIL) {
				mailError.set(Check.UNVERIFIED);
			} else if (type == Type.PHONE) {
				phoneError = Check.UNVERIFIED;
			} else if (type == Type.SUREPWD) {
				surePwdError = Check.UNVERIFIED;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (type == Type.NAME) {
				name = s.toString();
			} else if (type == Type.PWD) {
				pwd = s.toString();
			} else if (type == Type.MAIL) {
				mail = s.toString();
			} else if (type == Type.PHONE) {
				phone = s.toString();
			} else if (type == Type.SUREPWD) {
				surePwd = s.toString();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports resume and pause to StatService, paired with onPause below.
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Shows the panel for the current step and swaps the button images: cancel and next on step
	 * one, previous and next on step two, previous and register on step three. Example: part 4
	 * gives 4 % 3 = 1, the second panel.
	 */
	private void initPart() {
		switch (part % 3) {
		case 0:
			title.setText("注册(1/3)");
			registOne.setVisibility(View.VISIBLE);
			registThree.setVisibility(View.GONE);
			registTwo.setVisibility(View.GONE);
			skip.setImageResource(R.drawable.canlebtn);
			skip.setVisibility(View.VISIBLE);
			commit.setImageResource(R.drawable.nextstep);
			break;
		case 1:
			title.setText("注册(2/3)");
			registOne.setVisibility(View.GONE);
			registThree.setVisibility(View.GONE);
			registTwo.setVisibility(View.VISIBLE);
			skip.setImageResource(R.drawable.prevstep);
			skip.setVisibility(View.VISIBLE);
			commit.setImageResource(R.drawable.nextstep);
			break;
		case 2:
			title.setText("注册(3/3)");
			registOne.setVisibility(View.GONE);
			registThree.setVisibility(View.VISIBLE);
			registTwo.setVisibility(View.GONE);
			skip.setVisibility(View.VISIBLE);
			skip.setImageResource(R.drawable.prevstep);
			commit.setImageResource(R.drawable.zhucebtn);
			break;
		}

	}

	private void initDescription() {
		// The picker fields are not focusable, so a tap runs click to open the list popup instead
		// of a keyboard, and onFocusChange never fires for them.
		registArea.setFocusable(false);
		registFirm.setFocusable(false);
		registJob.setFocusable(false);
		registIntreasting.setFocusable(false);
	}

	private void initContent() {
		title.setText("注册(1/3)");
		// The inflater is needed later by init and by listener to build popup layouts.
		inflater = LayoutInflater.from(this);
	}

	/**
	 * On a network error, or on a reply whose errNO is not 0, closes the progress dialog and hands
	 * loginInfo to DataUtil.transLogin. An errNO of 0 does nothing here.
	 */
	ResponseListener login_listener = new ResponseListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onException(Exception exception) {
			exception.printStackTrace();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			DataUtil.transLogin(loginInfo, Regist.this);
		}

		@Override
		public void onComplete(final String response) {
			try {
				JSONObject json = new JSONObject(response);
				int errorCode = json.optInt("errNO");
				if (errorCode == 0) {
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					DataUtil.transLogin(loginInfo, Regist.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Builds the sign-up request from the captured strings and picker ids and posts it. realname
	 * is read straight from its field because no watcher stores it.
	 */
	private void commit() {
		ResponseListener listener = new ResponseListener() {

			@Override
			public void onStart() {
				// Shows the progress dialog, which the failure paths below dismiss.
				alertProgress(Regist.this);
			}

			@Override
			public void onException(Exception exception) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				showNotification(getString(R.string.internet_exception));
			}

			@Override
			public void onComplete(final String response) {
				try {
					JSONObject json = new JSONObject(response);
					int errorCode = json.optInt("errNo");
					// On success the new account's name and password go into a LoginInfo that is
					// passed to DataUtil.transLogin; the dialog is not dismissed on this path.
					if (errorCode == 0) {
						loginInfo = new LoginInfo();
						loginInfo.setLogin_name(name);
						loginInfo.setLogin_password(pwd);
						DataUtil.transLogin(loginInfo, Regist.this);
						showNotification("注册成功!");
					} else {
						// A non-zero errNo shows the reply's msg text, so the server's wording
						// reaches the user unchanged.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						showNotification(json.optString("msg"));
					}
				} catch (Exception e) {
					// A reply that is not JSON is only logged, and the progress dialog stays as it
					// was.
					e.printStackTrace();
				}
			}

		};
		Parameters parameters = new Parameters();
		parameters.add("username", name);
		parameters.add("password", pwd);
		parameters.add("email", mail);
		parameters.add("realname", registSureName.getText().toString());
		parameters.add("province_id", province);
		parameters.add("city_id", city);
		parameters.add("specialty_id", intreasting);
		parameters.add("industry_id", job);
		parameters.add("unit_id", firm);
		// Phone is optional. The number is sent only when its check passed, otherwise tel is an
		// empty string. That check runs when the phone field loses focus or, for a typed number,
		// when step 3 is submitted.
		if (phoneError == Check.SUCCESS) {
			parameters.add("tel", registPhone.getText().toString());
		} else {
			parameters.add("tel", "");
		}
		parameters.add("sex", sex);
		parameters.add("from_reg", "5");
		HttpTaskManager
				.getInstance()
				.http(getString(R.string.url_api), "POST", "phoneuserReg",
						getString(R.string.appid), parameters,
						RequestType.SINGER,
						getString(R.string.secrectKey_passport), listener);
	}

	/**
	 * Handles the reply to the name query. onStart clears the field's icons so no old mark shows
	 * during the request; errNo 0 sets SUCCESS, and any other code or a network error sets
	 * SERVER_FAIL with a message.
	 */
	ResponseListener nameListener = new ResponseListener() {

		@Override
		public void onStart() {
			registName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		@Override
		public void onException(Exception exception) {
			exception.printStackTrace();
			showNotification(getString(R.string.internet_exception));
			nameError.set(Check.SERVER_FAIL);
			tip(registName, getString(R.string.regist_error_name));
		}

		@Override
		public void onComplete(final String response) {
			try {
				JSONObject json = new JSONObject(response);
				int errorCode = json.optInt("errNo");
				if (errorCode == 0) {
					nameError.set(Check.SUCCESS);
					tip(registName, null);
				} else {
					nameError.set(Check.SERVER_FAIL);
					tip(registName, json.optString("msg"));
				}
			} catch (Exception e) {
				// If the reply cannot be parsed the status stays NAGATIVE_SUCCESS, so the next
				// press of the next button sends the server check again.
				e.printStackTrace();
			}
		}

	};

	/**
	 * Same flow as nameListener, applied to the mail address and mailError.
	 */
	ResponseListener mailListener = new ResponseListener() {

		@Override
		public void onStart() {
			registMail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		@Override
		public void onException(Exception exception) {
			exception.printStackTrace();
			showNotification(getString(R.string.internet_exception));
			mailError.set(Check.SERVER_FAIL);
			tip(registMail, getString(R.string.regist_error_mail));
		}

		@Override
		public void onComplete(final String response) {
			try {
				JSONObject json = new JSONObject(response);
				int errorCode = json.optInt("errNo");
				if (errorCode == 0) {
					tip(registMail, null);
					mailError.set(Check.SUCCESS);
					System.out.println("onComplete");
				} else {
					tip(registMail, json.optString("msg"));
					mailError.set(Check.SERVER_FAIL);
					System.out.println("error");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Asks the server whether the name or mail is already taken. Both calls share one URL and key
	 * and differ only in the method name, the parameter and the listener that gets the reply;
	 * other types send nothing.
	 */
	private void checkServer(Type type) {
		if (type == Type.NAME) {
			Parameters parameters = new Parameters();
			parameters.add("username", name);
			HttpTaskManager.getInstance().http(
					getString(R.string.exists_username), "POST",
					"usernameIsExist", getString(R.string.appid), parameters,
					RequestType.BOTH,
					getString(R.string.secrectKey_passport_regist),
					nameListener);
		} else if (type == Type.MAIL) {
			Parameters parameters = new Parameters();
			parameters.add("email", mail);
			HttpTaskManager.getInstance().http(
					getString(R.string.exists_username), "POST",
					"emailIsExist", getString(R.string.appid), parameters,
					RequestType.BOTH,
					getString(R.string.secrectKey_passport_regist),
					mailListener);
		}
	}

	/**
	 * 检测输入合法性
	 */
	private void check(Type type) {
		// Each branch evaluates local rules only while its status is UNVERIFIED, so a value that
		// has been judged is left alone until an edit or a new pick resets it.
		if (type == Type.NAME) {
			if (nameError.get() == Check.UNVERIFIED) {
				// Allowed characters are ASCII letters, digits, underscore and CJK ideographs.
				String reg = "^[a-zA-Z0-9_\u4e00-\u9fa5]+$";
				name = registName.getText().toString();
				if (!name.matches(reg)) {
					nameError.set(Check.NAGATIVE_FAIL);
					tip(registName, getString(R.string.regist_error_name));
				} else {
					// Equal char and byte counts mean every character is single-byte, so the name
					// must be 2 to 12 characters long.
					if (name.length() == name.getBytes().length) {
						if (name.getBytes().length <= 12
								&& name.getBytes().length >= 2) {
							nameError.set(Check.NAGATIVE_SUCCESS);
						} else {
							nameError.set(Check.NAGATIVE_FAIL);
							tip(registName, getString(R.string.regist_error_name));
						}
					} else {
						// Otherwise CJK characters are present. With Android's default UTF-8 each
						// takes three bytes, two more than its one char, so half the byte surplus
						// counts them and each weighs 2. Example: "张三ab" has 4 chars and 8 bytes,
						// so hanzi_num is 2 and length is 6, inside 4 to 12; a lone "张" weighs 2
						// and fails.
						int hanzi_num = (name.getBytes().length - name.length()) / 2;
						int length = name.getBytes().length - hanzi_num;
						if (length <= 12 && length >= 4) {
							nameError.set(Check.NAGATIVE_SUCCESS);
						} else {
							nameError.set(Check.NAGATIVE_FAIL);
							tip(registName, getString(R.string.regist_error_name));
						}
					}
				}
			}
			// This test sits outside the UNVERIFIED block, so a name that passed locally on an
			// earlier call is sent to the server again.
			if (nameError.get() == Check.NAGATIVE_SUCCESS) {
				checkServer(Type.NAME);
			}
		} else if (type == Type.MAIL) {
			if (mailError.get() == Check.UNVERIFIED) {
				String reg = "^\\w+([-|.]\\w+)*@\\w+([-|.]\\w+)+$";
				mail = registMail.getText().toString();
				if (!mail.matches(reg)) {
					mailError.set(Check.NAGATIVE_FAIL);
					tip(registMail, getString(R.string.regist_error_mail));
				} else {
					mailError.set(Check.NAGATIVE_SUCCESS);
				}
				if (mailError.get() == Check.NAGATIVE_SUCCESS) {
					checkServer(Type.MAIL);
				}
			}
		} else if (type == Type.PWD) {
			if (pwdError == Check.UNVERIFIED) {
				// Allows 6 to 18 letters, digits or underscores, but rejects a password made only
				// of digits or only of letters. Example: abc123 passes, while 123456 and abcdef
				// fail. A pass goes straight to SUCCESS with no server step.
				String reg = "^[a-zA-Z0-9_]{6,18}$";
				String reg1 = "^([0-9]{6,18})$";
				String reg2 = "^([a-zA-Z]{6,18})$";
				pwd = registPwd.getText().toString();
				if (!pwd.matches(reg)) {
					pwdError = Check.NAGATIVE_FAIL;
					tip(registPwd, getString(R.string.regist_error_pwd));
				} else {
					if (pwd.matches(reg1) || pwd.matches(reg2)) {
						pwdError = Check.NAGATIVE_FAIL;
						tip(registPwd, getString(R.string.regist_error_pwd));
					} else {
						pwdError = Check.SUCCESS;
						tip(registPwd, null);
					}
				}
			}
		} else if (type == Type.SUREPWD) {
			// Compares the confirmation with pwd, which the watcher keeps current. An empty
			// confirmation fails even when the password is empty too.
			surePwd = registSurePwd.getText().toString();
			if (surePwdError == Check.UNVERIFIED) {
				if (surePwd.equals("") || !surePwd.equals(pwd)) {
					surePwdError = Check.NAGATIVE_FAIL;
					tip(registSurePwd, getString(R.string.regist_error_pwd));
				} else {
					surePwdError = Check.SUCCESS;
					tip(registSurePwd, null);
				}
			}
		} else if (type == Type.AREA) {
			// Picker fields only need non-empty text. Their pick callbacks set the text and reset
			// the status before calling here.
			if (areaError == Check.UNVERIFIED) {
				String area = registArea.getText().toString();
				if (area == null || area.equals("")) {
					areaError = Check.NAGATIVE_FAIL;
					tip(registArea, getString(R.string.regist_error_area));
				} else {
					areaError = Check.SUCCESS;
					tip(registArea, null);
				}
			}
		} else if (type == Type.JOB) {
			if (jobError == Check.UNVERIFIED) {
				String job = registJob.getText().toString();
				if (job == null || job.equals("")) {
					jobError = Check.NAGATIVE_FAIL;
					tip(registJob, getString(R.string.regist_error_job));
				} else {
					jobError = Check.SUCCESS;
					tip(registJob, null);
				}
			}
		} else if (type == Type.FIRM) {
			if (firmError == Check.UNVERIFIED) {
				String firm = registFirm.getText().toString();
				if (firm == null || firm.equals("")) {
					firmError = Check.NAGATIVE_FAIL;
					tip(registFirm, getString(R.string.regist_error_firm));
				} else {
					firmError = Check.SUCCESS;
					tip(registFirm, null);
				}
			}
		} else if (type == Type.INTREASTING) {
			if (intreastingError == Check.UNVERIFIED) {
				String intreasting = registIntreasting.getText().toString();
				if (intreasting == null || intreasting.equals("")) {
					intreastingError = Check.NAGATIVE_FAIL;
					tip(registIntreasting,
							getString(R.string.regist_error_intreasting));
				} else {
					intreastingError = Check.SUCCESS;
					tip(registIntreasting, null);
				}
			}
		} else if (type == Type.PHONE) {
			if (phoneError == Check.UNVERIFIED) {
				phone = registPhone.getText().toString();
				// Phone must be 11 digits beginning 13, 15 or 18; for example 13812345678 passes.
				String reg = "^1[3,5,8]\\d{9}$";
				if (phone.matches(reg)) {
					phoneError = Check.SUCCESS;
					tip(registPhone, null);
				} else {
					phoneError = Check.NAGATIVE_FAIL;
					tip(registPhone, getString(R.string.regist_error_phone));
				}
			}
		}
	}

	/**
	 * Marks a field. A null result shows a check icon at the right end; a message sets the field
	 * error in red with the error icon, whose bounds are set first so setError draws it at its
	 * intrinsic size.
	 */
	private void tip(EditText editText, String result) {
		if (result == null) {
			editText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.sure), null);
		} else {
			Drawable errorIcon = getResources().getDrawable(R.drawable.error2);
			errorIcon.setBounds(new Rect(0, 0, errorIcon.getIntrinsicWidth(),
					errorIcon.getIntrinsicHeight()));
			ForegroundColorSpan fgcspan = new ForegroundColorSpan(
					getResources().getColor(R.color.red));
			SpannableStringBuilder ssbuilder = new SpannableStringBuilder(
					result);
			ssbuilder.setSpan(fgcspan, 0, result.length(), 0);
			editText.setError(ssbuilder, errorIcon);
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Runs the check when a typed field loses focus, capturing its text first. The status test
		// keeps repeated focus changes from sending the name or mail server query again.
		switch (view.getId()) {
		case R.id.regist_name_input:
			if (!hasFocus) {
				name = registName.getText().toString();
				if (nameError.get() == Check.UNVERIFIED) {
					check(Type.NAME);
				}
			}
			break;
		case R.id.regist_pwd_input:
			if (!hasFocus) {
				pwd = registPwd.getText().toString();
				if (pwdError == Check.UNVERIFIED) {
					check(Type.PWD);
				}
			}
			break;
		case R.id.regist_surepwd_input:
			if (!hasFocus) {
				surePwd = registSurePwd.getText().toString();
				if (surePwdError == Check.UNVERIFIED) {
					check(Type.SUREPWD);
				}
			}
			break;
		case R.id.regist_mail_input:
			if (!hasFocus) {

				mail = registMail.getText().toString();
				if (mailError.get() == Check.UNVERIFIED) {
					check(Type.MAIL);
				}
			}
			break;
		case R.id.regist_phone_input:
			if (!hasFocus) {
				phone = registPhone.getText().toString();
				if (phoneError == Check.UNVERIFIED) {
					check(Type.PHONE);
				}
			}
			break;
		}
	}

	/**
	 * Handles taps routed here by the ViewInject click attributes. The four picker fields build
	 * their list view with init and show it with showPop; an exception while loading the list is
	 * only logged, and no popup opens.
	 */
	public void click(View v) {
		View view;
		switch (v.getId()) {
		case R.id.regist_area_input:
			try {
				view = init(Type.AREA);
				showPop(view, v);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.regist_firm_input:
			try {
				view = init(Type.FIRM);
				showPop(view, v);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.regist_job_input:
			try {
				view = init(Type.JOB);
				showPop(view, v);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.regist_intreasting_input:
			try {
				view = init(Type.INTREASTING);
				showPop(view, v);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.regist_skip:
			// On step one this button cancels and closes the screen. On later steps it moves back
			// one step and keeps the entered values.
			if (part % 3 == 0) {
				finish();
			} else {
				part--;
				initPart();
			}
			break;
		case R.id.regist_commit:
			switch (part % 3) {
			case 0:
				// Step one checks any unchecked field again and resends the server check for a
				// name or mail still at NAGATIVE_SUCCESS. A SERVER_FAIL status triggers nothing
				// until the text changes.
				if (nameError.get() == Check.UNVERIFIED) {
					check(Type.NAME);
				} else if (nameError.get() == Check.NAGATIVE_SUCCESS) {
					checkServer(Type.NAME);
				}
				if (pwdError == Check.UNVERIFIED) {
					check(Type.PWD);
				}

				if (surePwdError == Check.UNVERIFIED) {
					check(Type.SUREPWD);
				}
				if (mailError.get() == Check.UNVERIFIED) {
					check(Type.MAIL);
				} else if (mailError.get() == Check.NAGATIVE_SUCCESS) {
					checkServer(Type.MAIL);
				}
				// Name and mail reach SUCCESS only inside nameListener and mailListener, so the
				// step advances only after both server replies were positive.
				if (nameError.get() == Check.SUCCESS && pwdError == Check.SUCCESS
						&& mailError.get() == Check.SUCCESS
						&& surePwdError == Check.SUCCESS) {
					part++;
					initPart();
				}
				break;
			case 1:
				// Step two needs all four pickers set. An empty picker fails its check and stays
				// NAGATIVE_FAIL until a new pick resets it.
				if (jobError == Check.UNVERIFIED) {
					check(Type.JOB);
				}
				if (areaError == Check.UNVERIFIED) {
					check(Type.AREA);
				}
				if (firmError == Check.UNVERIFIED) {
					check(Type.FIRM);
				}
				if (intreastingError == Check.UNVERIFIED) {
					check(Type.INTREASTING);
				}
				if (areaError == Check.SUCCESS && firmError == Check.SUCCESS
						&& jobError == Check.SUCCESS
						&& intreastingError == Check.SUCCESS) {
					part++;
					initPart();
				}
				break;
			case 2:
				// Step three sends the request whatever the phone status is, and an empty phone
				// field is not checked.
				if (phoneError == Check.UNVERIFIED
						&& !registPhone.getText().toString().equals("")) {
					check(Type.PHONE);
				}
				commit();
				break;
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen on any step, while the skip button steps back.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		part = 0;
	}

	/**
	 * Field kinds that select the branch in the watcher, check, checkServer and init.
	 */
	public enum Type {
		NAME, PWD, MAIL, SUREPWD, AREA, FIRM, JOB, INTREASTING, PHONE
	}

	/**
	 * Status values for field checks. Local rules give NAGATIVE_FAIL or NAGATIVE_SUCCESS, and the
	 * server check turns NAGATIVE_SUCCESS into SUCCESS or SERVER_FAIL. Checks with no server step
	 * go straight to SUCCESS, and UNVERIFIED means the value must be checked again.
	 */
	private class Check {
		final static int NAGATIVE_FAIL = 0;
		final static int NAGATIVE_SUCCESS = 1;
		final static int SERVER_FAIL = 2;
		final static int SERVER_SUCCESS = 3;
		final static int SUCCESS = 4;
		final static int UNVERIFIED = -1;
	}

	/**
	 * Receives the city list for the chosen province. It closes the province popup; on errNo 0 it
	 * turns result into key/value rows and shows them in a second popup. A network error or a
	 * non-zero errNo leaves no list open.
	 */
	ResponseListener listener = new ResponseListener() {
		@Override
		public void onException(Exception exception) {

		}

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(String response) {
			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			}
			try {
				JSONObject json = new JSONObject(response);
				int errorCode = json.optInt("errNo");
				if (errorCode == 0) {
					String json_result = json.optString("result");
					final List<Map<String, String>> data = initData(json_result);
					View view = inflater.inflate(R.layout.regist_popup, null);
					TextView title = (TextView) view.findViewById(R.id.title);
					title.setText("返回上一级");
					ListView gridView = (ListView) view.findViewById(R.id.grid);
					// The height is the display height minus the top of the visible frame, so the
					// popup fills the space below the status bar, as in showPop.
					Rect rect = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(
							rect);
					final PopupWindow popupWindow = new PopupWindow(view,
							getWindowManager().getDefaultDisplay().getWidth(),
							getWindowManager().getDefaultDisplay().getHeight()
									- rect.top);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setFocusable(true);
					// Picking a city appends its name after the province name, stores the city id
					// and checks the area. The province pick already reset areaError, so the check
					// does run.
					RegistCallBack callBack = new RegistCallBack() {
						@Override
						public void doOwn(String id, String value) {
							registArea.append(" " + value);
							city = id;
							check(Type.AREA);
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
							}
						}
					};
					gridView.setAdapter(new RegisterAdapter(data, Regist.this,
							registArea, callBack));
					popupWindow.showAtLocation(registArea, Gravity.TOP, 0,
							rect.top);

					// The title acts as a back link: it closes the city popup and shows the
					// province popup again, centred.
					title.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							popupWindow.dismiss();
							if (popup != null) {
								popup.showAtLocation(registArea, Gravity.CENTER,
										0, 0);
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Creates and shows the picker popup at full width, from just below the status bar to the
	 * bottom, and keeps it in popup so pick callbacks and the city popup can close or show it
	 * again. The background drawable and focus let an outside touch or the back key close it.
	 */
	private void showPop(View view, View parent) {
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		popup = new PopupWindow(view, getWindowManager().getDefaultDisplay()
				.getWidth(), getWindowManager().getDefaultDisplay().getHeight()
				- rect.top);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setFocusable(true);
		popup.showAtLocation(parent, Gravity.TOP, 0, rect.top);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		switch (radioGroup.getId()) {
		case R.id.regist_sex:
			break;
		}
	}

	/**
	 * Turns a JSON array of objects with id and name into rows keyed "key" and "value". A missing
	 * id or name becomes an empty string through optString.
	 */
	private List<Map<String, String>> initData(String json) throws Exception {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		JSONArray array = new JSONArray(json);
		int size = array.length();
		for (int i = 0; i < size; i++) {
			JSONObject obj = array.optJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("key", obj.optString("id"));
			map.put("value", obj.optString("name"));
			data.add(map);
		}
		return data;
	}

	/**
	 * 只处理所在地区需要联网，而专业行业属性和单位类型一般不用联网
	 * @param type 需要显示数据的类型
	 * @return 返回所需要显示的视图
	 * @throws Exception
	 */
	private View init(Type type) throws Exception {
		// Builds the list view for one picker from a bundled JSON list through RegistUtil. Each
		// callback stores the chosen id in the field commit sends, shows the name, and resets the
		// status so the check runs again.
		View view = null;
		if (type == Type.AREA) {
			// The area list holds provinces; the city comes later through the request made in the
			// callback.
			final List<Map<String, String>> data = RegistUtil.initData(Regist.this,
					"resource/area.json");
			View contentView = inflater.inflate(R.layout.regist_popup, null);
			TextView title = (TextView) contentView.findViewById(R.id.title);
			title.setText("所在地区");
			OnItemClickListener onItemClickListener = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					areaError = Check.UNVERIFIED;
					registArea.setText(data.get(position).get("value"));
					province = data.get(position).get("key");
					Parameters params = new Parameters();
					params.add("id", province);
					HttpTaskManager.getInstance().http(
							getString(R.string.url_openapi), "GET",
							"getphonecity", getString(R.string.appid), params,
							RequestType.BOTH,
							getString(R.string.secrectKey_passport), listener);
				}
			};
			RegistCallBack callBack = new RegistCallBack() {
				@Override
				public void doOwn(String id, String value) {
					// Picking a province resets the area status and the city, shows the province
					// name and requests its city list. The reply goes to listener, which opens the
					// city popup.
					areaError = Check.UNVERIFIED;
					province = id;
					city = "";
					registArea.setText(value);
					Parameters params = new Parameters();
					params.add("id", province);
					HttpTaskManager.getInstance().http(
							getString(R.string.url_openapi), "GET",
							"getphonecity", getString(R.string.appid), params,
							RequestType.BOTH,
							getString(R.string.secrectKey_passport), listener);
					if (popup != null) {
						if (popup.isShowing()) {
							popup.dismiss();
						}
					}
				}
			};
			view = RegistUtil.initView(Regist.this, data, "所在地区", registArea,
					callBack);
		} else if (type == Type.FIRM) {
			List<Map<String, String>> data = RegistUtil.initData(Regist.this,
					"resource/unit.json");
			View contentView = inflater.inflate(R.layout.regist_popup, null);
			TextView title = (TextView) contentView.findViewById(R.id.title);
			title.setText("单位性质");
			RegistCallBack callBack = new RegistCallBack() {
				@Override
				public void doOwn(String id, String value) {
					// Logs the previous company id before it is replaced.
					LogUtil.i(TAG, firm);
					firmError = Check.UNVERIFIED;
					firm = id;
					registFirm.setText(value);
					check(Type.FIRM);
					if (popup != null) {
						if (popup.isShowing()) {
							popup.dismiss();
						}
					}
				}
			};
			view = RegistUtil.initView(Regist.this, data, "单位性质", registFirm,
					callBack);
		} else if (type == Type.JOB) {
			List<Map<String, String>> data = RegistUtil.initData(Regist.this,
					"resource/industry.json");
			View contentView = inflater.inflate(R.layout.regist_popup, null);
			TextView title = (TextView) contentView.findViewById(R.id.title);
			title.setText("工作性质");
			RegistCallBack callBack = new RegistCallBack() {
				@Override
				public void doOwn(String id, String value) {
					jobError = Check.UNVERIFIED;
					job = id;
					registJob.setText(value);
					check(Type.JOB);
					if (popup != null) {
						if (popup.isShowing()) {
							popup.dismiss();
						}
					}
				}
			};
			view = RegistUtil.initView(Regist.this, data, "工作性质", registJob,
					callBack);
		} else if (type == Type.INTREASTING) {
			List<Map<String, String>> data = RegistUtil.initData(Regist.this,
					"resource/channel.json");
			View contentView = inflater.inflate(R.layout.regist_popup, null);
			TextView title = (TextView) contentView.findViewById(R.id.title);
			title.setText("专业频道");
			RegistCallBack callBack = new RegistCallBack() {
				@Override
				public void doOwn(String id, String value) {
					intreastingError = Check.UNVERIFIED;
					intreasting = id;
					registIntreasting.setText(value);
					check(Type.INTREASTING);
					if (popup != null) {
						if (popup.isShowing()) {
							popup.dismiss();
						}
					}
				}
			};
			view = RegistUtil.initView(Regist.this, data, "专业频道",
					registIntreasting, callBack);
		}
		return view;
	}
}
