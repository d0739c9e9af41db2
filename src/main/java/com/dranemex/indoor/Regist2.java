/*
 * Handles the SMS-code step of registration for the phone number, province and city passed in by
 * the previous screen. On entry a 60-second countdown keeps the resend button locked. The confirm
 * button is enabled only while exactly six characters are entered. Confirm posts the mobile and
 * code to the passport API's checkMobileCode. When the reply's errNo is "0", it opens Regist3 with
 * the same three extras. The countdown state in time, the entered code and the progress dialog are
 * fields shared between the listeners and the network callbacks.
 */
package com.dranemex.indoor;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.dranemex.indoor.constant.RegistMark;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.utils.ActivityUtils;

import org.json.JSONObject;

public class Regist2 extends BaseActivity {
	private TextView back, tv_iphone;
	private Button b_sure;
	/**
	 * The empty-string initializers are replaced by intent extras in initUI. code is read from the
	 * input only when confirm is pressed.
	 */
	private String province = "", city = "", mobiles = "",code;
	private EditText regist_code;
	private Button b_again_acquire;
	private Dialog lDialog;
	/**
	 * Seconds left before a resend is allowed. The handler counts it down and puts it back to 60
	 * when it reaches zero.
	 */
	private int time = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationEx.getInstance().addActivity(this);
		RegistMark.getInstance().add(this);
		setContentView(R.layout.activity_regist2);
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
		this.province = intent.getStringExtra("province");
		this.city = intent.getStringExtra("city");
		this.mobiles = intent.getStringExtra("mobiles");
		back = (TextView) findViewById(R.id.back);
		tv_iphone = (TextView) findViewById(R.id.tv_iphone);
		regist_code = (EditText) findViewById(R.id.regist_code);
		b_sure = (Button) findViewById(R.id.b_sure);
		b_again_acquire = (Button) findViewById(R.id.b_again_acquire);
		// Both buttons start disabled. The length watcher enables confirm, and the countdown
		// reaching zero enables resend.
		b_sure.setEnabled(false);
		b_again_acquire.setEnabled(false);
		tv_iphone.setText("请输入手机" + this.mobiles + "收到的短信验证码");
	}

	private void initListener() {
		regist_code.addTextChangedListener(new MaxLengthWatcher(6,regist_code));
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		b_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				code = regist_code.getText().toString();
				checkMobileCode();
			}
		});
		
		b_again_acquire.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendMobileCode();
			}
		});
		
		// Starts the first countdown tick as soon as the screen opens, so resend stays locked for
		// the first 60 seconds.
		handler.sendEmptyMessageDelayed(1, 1000);
	}
	
	// Counts down once per second until a new code may be requested
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Starting from 60, the first message after one second shows 59. After 60 ticks time
			// is 0, updateTime(0) unlocks resend, no further message is queued and time returns to
			// 60 for the next round.
			time--;
			updateTime(time);
			if (time != 0)
				handler.sendEmptyMessageDelayed(1, 1000);
			else
				time =60;
		}
	};
	
	/**
	 * Zero means the wait is over, so the button is enabled with the normal background. Any other
	 * value shows the remaining seconds on a disabled grey button.
	 */
	private void updateTime(int num) {
		if (num == 0) {
			b_again_acquire.setText("重新获取验证码");
			b_again_acquire.setEnabled(true);
			b_again_acquire.setBackgroundResource(R.drawable.btn_acquire_code);
		} else {
			b_again_acquire.setText(num + "秒后重新获取验证码");
			b_again_acquire.setEnabled(false);
			b_again_acquire.setBackgroundResource(R.drawable.yzgray);
		}
	}
	
	/**
	 * Keeps the code field at most maxLen characters long and ties the confirm button's enabled
	 * state to the length being exactly maxLen.
	 */
	class MaxLengthWatcher implements TextWatcher {
		private int maxLen = 0;
		private EditText editText = null;

		public MaxLengthWatcher(int maxLen, EditText editText) {
			this.maxLen = maxLen;
			this.editText = editText;
		}

		public void afterTextChanged(Editable arg0) {
		}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

			Editable editable = editText.getText();
			int len = editable.length();
			// Only a length of exactly maxLen enables confirm. For a pasted "1234567", length 7
			// first disables it; the truncating setText below then fires this watcher again with
			// length 6, which re-enables it.
			if (len == maxLen) {
				b_sure.setEnabled(true);
				b_sure.setBackgroundResource(R.drawable.btn_acquire_code);
			}else {
				b_sure.setEnabled(false);
				b_sure.setBackgroundResource(R.drawable.yzgray);
			}

			if (len > maxLen) {
				// The cursor position is read before setText, because setText replaces the text
				// and its selection.
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				// 截取新字符串
				String newStr = str.substring(0, maxLen);
				editText.setText(newStr);
				editable = editText.getText();

				// 新字符串的长度
				int newLen = editable.length();
				// 旧光标位置超过字符串长度
				if (selEndIndex > newLen) {
					// Clamps the old cursor to the shorter text, for example position 7 becomes 6
					// after truncating to six characters.
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);

			}
		}

	}
	
	private void sendMobileCode() {
		Parameters parameters = new Parameters();
		parameters.add("mobile", mobiles);
		ResponseListener listener = new ResponseListener() {

			@Override
			public void onStart() {
				// Restarts the countdown when the resend request begins. Because time was reset to
				// 60, the button shows 59 after one second.
				handler.sendEmptyMessageDelayed(1, 1000);

			}

			@Override
			public void onException(Exception e) {
				verifyMsg(getString(R.string.internet_exception));
			}

			@Override
			public void onComplete(String response) {

				try {
					JSONObject jsonObj = new JSONObject(response);
					String errNo = jsonObj.getString("errNo");
					// On success nothing is shown. Server errors show the reply's msg, and
					// unparsable replies are only printed.
					if ("0".equals(errNo)) {

					} else {
						verifyMsg(jsonObj.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		HttpTaskManager.getInstance().http(
				getString(R.string.passport_api), "POST",
				"sendMobileCode", getString(R.string.appid), parameters,
				RequestType.SINGER, getString(R.string.secrectKey_passport),
				listener);
	}
	
	private void checkMobileCode() {
		Parameters parameters = new Parameters();

		parameters.add("mobile", mobiles);
		parameters.add("code", code);

		ResponseListener listener = new ResponseListener() {

			@Override
			public void onStart() {
				// The progress dialog is created here. Both later callbacks dismiss it, so they
				// rely on onStart having run first.
				lDialog = ActivityUtils.alertProgress(Regist2.this);
			}
			@Override
			public void onException(Exception e) {
				lDialog.dismiss();
				verifyMsg(getString(R.string.internet_exception));
			}
			@Override
			public void onComplete(String response) {
				lDialog.dismiss();
				try {
					JSONObject jsonObj = new JSONObject(response);
					String errNo = jsonObj.getString("errNo");
					// On success the collected province, city and mobile are forwarded to Regist3.
					// This activity is not finished, so going back returns here.
					if ("0".equals(errNo)) {
						Intent intent = new Intent(Regist2.this,Regist3.class);
						intent.putExtra("province", province);
						intent.putExtra("city", city);
						intent.putExtra("mobiles", mobiles);
						startActivity(intent);
					} else {
						String msg = jsonObj.getString("msg");
						verifyMsg(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		HttpTaskManager.getInstance().http(getString(R.string.passport_api), "POST",
				"checkMobileCode", getString(R.string.appid), parameters,
				RequestType.SINGER, getString(R.string.secrectKey_passport),
				listener);
	}
	
	/**
	 * Shows msg as a long custom toast built from the dialog_signin layout, stretched across the
	 * top of the screen and offset 100 pixels down.
	 */
	private void verifyMsg(String msg) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_signin, null);
		TextView tv_sign_text = (TextView) layout
				.findViewById(R.id.tv_sign_text);
		tv_sign_text.setText(msg);

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 100);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
}
