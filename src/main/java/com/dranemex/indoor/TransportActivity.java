/*
 * Lets the signed-in user rebroadcast a post. The intent supplies the text and an image URL, which
 * are shown for editing, and tapping send posts the edited text with that image URL to the
 * sendweiboForMobile endpoint. The user's uid, login name and specialty are read from the login
 * info and person header held by ApplicationEx, so both must be set before this screen opens. The
 * send button stays disabled while the request runs, then a result panel reports the outcome and
 * the activity finishes.
 */
package com.dranemex.indoor;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranemex.indoor.bean.LoginInfo;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.model.PersionHeader;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class TransportActivity extends BaseActivity {
	@ViewInject(id = R.id.iv_photo)
	ImageView iv_photo;
	/**
	 * Image URL taken from the intent; it is displayed in init and sent as picUrl, and is null
	 * when the extra is absent.
	 */
	private String proj_img;

	private String content;
	@ViewInject(id = R.id.tv_content)
	EditText tv_content;

	@ViewInject(id = R.id.iv_send)
	ImageView iv_send;

	@ViewInject(id=R.id.tv_back)
	TextView tv_back;

	@ViewInject(id = R.id.rl_transport_type)
	RelativeLayout rl_transport_type;

	@ViewInject(id = R.id.ll_pb)
	LinearLayout ll_pb;
	@ViewInject(id = R.id.ll_done)
	LinearLayout ll_done;
	@ViewInject(id = R.id.tv_done_tip)
	TextView tv_done_tip;
	/**
	 * Main-thread handler, used only to hide the result panel one second after a response arrives.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transport_weibo2);
		ApplicationEx.getInstance().addActivity(this);
		init();
		bindEvent();
	}

	private void init() {
		content = getIntent().getStringExtra("content");
		proj_img = getIntent().getStringExtra("proj_img");
		if (!TextUtils.isEmpty(proj_img)) {
			ImageLoader.getInstance().displayImage(proj_img, iv_photo);
		}
		if (!TextUtils.isEmpty(content)) {
			// trimSpace needs a non-empty string, which the isEmpty check above guarantees; the
			// cursor is then moved to the end of the text.
			String str = trimSpace(content);
			tv_content.setText(trimSpace(str));
			tv_content.setSelection(tv_content.length());
		}
	}

	private void bindEvent() {
		iv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling first blocks further taps while the request runs; only onException
				// enables the button again.
				statusSend();
				transport(tv_content.getText().toString());
			}
		});

		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TransportActivity.this.finish();
			}
		});
	}

	private void statusSend() {
		iv_send.setEnabled(false);
	}

	private void statusNormal() {
		iv_send.setEnabled(true);
	}

	/**
	 * Collapses each run of spaces to a single space by dropping a space whenever the next
	 * character is also a space; the last character is appended unconditionally. Example: "a" +
	 * three spaces + "b" keeps only the space at index 3 and gives "a b". Empty input throws,
	 * because charAt(-1) is reached.
	 */
	private String trimSpace(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length() - 1; i++) {
			if (!(text.charAt(i) == ' ' && text.charAt(i + 1) == ' ')) {
				sb.append(text.charAt(i));
			}
		}
		sb.append(text.charAt(text.length() - 1));
		return sb.toString();

	}

	/**
	 * Sends type "1", empty weibo_id, origin_id and file, and zero flags. loginInfo and
	 * personHeader must be non-null, or this throws before any request is made.
	 */
	private void transport(String content) {
		Parameters parameters = new Parameters();
		LoginInfo loginInfo = ApplicationEx.getInstance().getLoginInfo();
		PersionHeader personHeader = ApplicationEx.getInstance()
				.getPersonHeader();
		parameters.add("uid", loginInfo.getUid());
		parameters.add("username", loginInfo.getLogin_name());
		parameters.add("specialty", personHeader.getSpecialty());
		parameters.add("type", "1");
		parameters.add("weibo_id", "");
		parameters.add("origin_id", "");
		parameters.add("relay_comefrom", "0");
		parameters.add("content", content);
		parameters.add("file", "");
		parameters.add("is_specialty", "0");
		parameters.add("is_comment", "0");
		parameters.add("picUrl", proj_img);
		HttpTaskManager.getInstance().http(getString(R.string.url_weibo4a),"POST", "sendweiboForMobile",
				getString(R.string.appid), parameters,
				RequestType.SINGER, getString(R.string.secrectKey_weibo4a), new ResponseListener() {
					@Override
					public void onStart() {
						// Shows the panel with its progress bar and hides the result row until a
						// response arrives.
						rl_transport_type.setVisibility(View.VISIBLE);
						ll_pb.setVisibility(View.VISIBLE);
						ll_done.setVisibility(View.GONE);
					}

					@Override
					public void onException(Exception e) {
						statusNormal();
						rl_transport_type.setVisibility(View.VISIBLE);
						ll_pb.setVisibility(View.INVISIBLE);
						ll_done.setVisibility(View.VISIBLE);
						tv_done_tip.setText("转播失败");
						// The hide is scheduled 1000 ms later, while finish() runs straight after.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								rl_transport_type.setVisibility(View.GONE);
							}
						}, 1000);
						finish();
					}

					@Override
					public void onComplete(String response) {
						// Stays empty if the body is not JSON or lacks errNo, so the failure text
						// is shown; only errNo "0" counts as success.
						String errNo = "";
						try {
							errNo = new JSONObject(response).getString("errNo");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						rl_transport_type.setVisibility(View.VISIBLE);
						ll_pb.setVisibility(View.INVISIBLE);
						ll_done.setVisibility(View.VISIBLE);
						tv_done_tip.setText("0".equals(errNo) ? "转播成功" : "转播失败");
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								rl_transport_type.setVisibility(View.GONE);
							}
						}, 1000);
						finish();
					}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page statistics; onResume and onPause calls are made in pairs.
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
