/*
 * Sends a sign-in request for one user and shows a custom toast when the server reports success
 * with a positive coin count. signboard builds the uid parameter and the response listener, then
 * hands both to HttpTaskManager. It also passes the API address, app id and key, all read from
 * string resources.
 */
package com.dranemex.indoor.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dranemex.indoor.R;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SignIn {
	
	private Activity activity;
	
	private String uid;

	/**
	 * The activity is kept so signboard can read string resources and inflate the toast layout.
	 */
	public SignIn(Activity activity, String uid) {
		this.activity = activity;
		this.uid = uid;
	}
	
	public void signboard() {
		Parameters parameters = new Parameters();
		parameters.add("uid", uid);
		ResponseListener listener = new ResponseListener()  {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onComplete(String response) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					// getString throws if errNo is absent, and a response that is not JSON fails
					// in the constructor. Both cases land in the catch below and show nothing.
					String errNo = jsonObj.getString("errNo");
					if ("0".equals(errNo)) {
						JSONObject object = jsonObj.optJSONObject("result");
						if (object != null) {
							// optInt gives 0 when coin is missing, so no toast appears. A coin
							// value of 5 puts 5 into the message.
							int num = object.optInt("coin");
							//签到获得筑龙币
							if (num > 0) {
								// 载入自定义Toast的布局文件
								View layout = activity.getLayoutInflater().inflate(R.layout.dialog_signin, null);
								TextView tv_sign_text = (TextView) layout.findViewById(R.id.tv_sign_text);
								// 设置要显示的文本
								tv_sign_text.setText("签到成功,获得" + num + "筑龙币!");
								// 创建一个Toast
								Toast toast = new Toast(activity.getApplicationContext());
								// 设置显示位置
								toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
								// The gravity set above centers the toast horizontally, 100 pixels
								// below the top edge.
								toast.setDuration(Toast.LENGTH_LONG);
								// 设置布局文件
								toast.setView(layout);
								// 显示
								toast.show();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onException(Exception e) {
				
			}
			
		};
		
		//发起请求
		HttpTaskManager.getInstance().http(activity.getString(R.string.url_api),
				"POST", "signForMobile",
				activity.getString(R.string.appid), parameters, RequestType.BOTH,
		        activity.getString(R.string.secrectKey_passport), listener);
	}

}
