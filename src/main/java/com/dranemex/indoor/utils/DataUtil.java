/*
 * Covers a copy-to-clipboard popup anchored under a TextView, a zero-padded avatar URL built from
 * a uid, an inflated empty-state view, and the login round trip. login posts the credentials
 * through HttpTaskManager. On success it stores the credentials encrypted, publishes the filled-in
 * LoginInfo through ApplicationEx, and moves on to MainActivity. On any failure it returns to the
 * Login screen.
 */
package com.dranemex.indoor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dranemex.indoor.ApplicationEx;
import com.dranemex.indoor.BaseActivity;
import com.dranemex.indoor.Login;
import com.dranemex.indoor.MainActivity;
import com.dranemex.indoor.R;
import com.dranemex.indoor.bean.LoginInfo;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;

import org.json.JSONObject;

public class DataUtil {
	/**
	 * Pops a small label below target. Tapping the label copies all of target's current text to
	 * the clipboard and closes the popup.
	 */
	public static void  alertCopy(final Context context,final TextView target){
		final ClipboardManager clipboardManager=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		
		TextView textView=new TextView(context);
		textView.setText("复制全部");
		// Horizontal padding is 10dp. Vertical padding is half that in pixels, using integer
		// division, so 25px becomes 12px.
		int padding=Utils.dip2px(context,10);
		textView.setPadding(padding, padding/2, padding, padding/2);
		textView.setTextColor(Color.rgb(187, 187, 187));
		textView.setLayoutParams(new ViewGroup.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setBackgroundColor(Color.rgb(226, 226, 226));
		
		final PopupWindow pw=new PopupWindow(textView,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a background drawable so that outside touches and the back key can
		// dismiss it. Together with setFocusable(true), this lets the user close it without
		// copying.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(true);
		Toast.makeText(context, "width"+textView.getLeft()+","+textView.getRight()+
				"height"+textView.getTop()+","+textView.getBottom(), 1000).show();
		pw.showAsDropDown(target);
		
		textView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clipboardManager.setText(target.getText());
				pw.dismiss();
			}
		});
		
	}
    /**
     * Example: "12345" is padded to "000012345" and split 3/2/2/2 into
     * ".../000/01/23/45_avatar_middle.jpg". A uid longer than 9 characters is not padded, and only
     * its first 9 characters are used. A null uid throws.
     */
    public final static String uid2Url(String uid){
    	StringBuffer sb= new StringBuffer();
		sb.append("http://attach.avatar-host.example/avatar/");
		// left-pad the uid with zeros to 9 digits, then split it into path segments
		int len = 9 - uid.length();
		for (int i = 0; i < len; i++) {
			uid = "0" + uid;
		}
		sb.append(uid.substring(0, 3) + "/");
		sb.append(uid.substring(3, 5) + "/");
		sb.append(uid.substring(5, 7) + "/");
		sb.append(uid.substring(7, 9));
		sb.append("_avatar_middle.jpg");
		return sb.toString();
    }
    
	public final static View empty(Context context,String message) {

		// Inflated without a parent, so the caller decides where the view is attached and how it
		// is laid out.
		View view = LayoutInflater.from(context).inflate(R.layout.empty_view, null);
		TextView tv_des = (TextView) view.findViewById(R.id.empty);
		tv_des.setText(message);
		tv_des.setTextSize(16);
		return view;

	}

	public static void getHeader(final LoginInfo loginInfo, final ResponseListener listener, final BaseActivity activity) {

	}
	
	/**
	 * Sends the login request asynchronously. The navigation happens inside the listener below, so
	 * this method returns before the outcome is known.
	 */
	public static void login(final LoginInfo loginInfo, final BaseActivity activity, final ResponseListener listeners) {
		final SharedPreferences sharedPreferences = activity.getSharedPreferences("logininfo",
				Activity.MODE_PRIVATE);
		final ResponseListener listener=new ResponseListener(){

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(String response) {
				try {
					JSONObject json=new JSONObject(response);
					// optInt returns 0 when errNo is missing, so such a response takes the success
					// path. If result is then absent, result.optString throws, and the catch below
					// sends the user back to Login.
					int errorCode=json.optInt("errNo");
					if(errorCode==0){
						
						JSONObject result=json.optJSONObject("result");
						String uid =result.optString("uid");
						String zlid =result.optString("zlid");
						String is_crop =result.optString("is_crop");

						Editor editor = sharedPreferences.edit();
						// Each value is encrypted with a new DesUtils and stored in the private
						// "logininfo" file. The auto-login and remember-password flags are saved
						// as the encrypted string "1".
						editor.putString("login_name", new DesUtils().encrypt(loginInfo.getLogin_name()));
						editor.putString("login_password", new DesUtils().encrypt(loginInfo.getLogin_password()));
						editor.putString("isAutoLogin", new DesUtils().encrypt("1"));
						editor.putString("isRememberPassword", new DesUtils().encrypt("1"));
						editor.commit();
						
						loginInfo.setIs_crop(is_crop);
						loginInfo.setUid(uid);
						loginInfo.setZlid(zlid);
						// The caller's LoginInfo is modified in place and installed app-wide
						// before navigation, so MainActivity can read uid, zlid and is_crop from
						// ApplicationEx.
						ApplicationEx.getInstance().setLoginInfo(loginInfo);
						
						transFrame(activity);
					}else{
						transLogin( loginInfo, activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
					transLogin(loginInfo, activity);
				}
				
			}

			@Override
			public void onException(Exception e) {
				e.printStackTrace();
				transLogin(loginInfo, activity);
				
			}
			
		};
		// Only the login name and password carry values. The other fields are sent as empty
		// strings, and fromUrl is fixed to "android".
		Parameters param = new Parameters();
		param.add("loginName", loginInfo.getLogin_name());
		param.add("passwd", loginInfo.getLogin_password());
		param.add("cookieday", "");
		param.add("fromUrl", "android");
		param.add("ZLSessionID", "");
		param.add("seccode", "");
		// Posts the request through HttpTaskManager, taking the URL, appid and key from string
		// resources. The outcome reaches the listener built above.
		HttpTaskManager.getInstance().http(activity.getString(R.string.url_openapi), "POST", "userLoginAuth", activity.getString(R.string.appid),
							param, RequestType.SINGER, activity.getString(R.string.secrectKey_passport),listener);
	}
	
	/**
	 * Passes the LoginInfo back to the Login screen and finishes the current activity so the back
	 * key cannot return to it.
	 */
	public static void transLogin(LoginInfo loginInfo, BaseActivity activity) {
		Intent intent = new Intent(activity, Login.class);
		intent.putExtra("loginInfo", loginInfo);
		activity.startActivity(intent);
		activity.finish();
	}
	
	/**
	 * Opens MainActivity and finishes the current activity so it leaves the back stack.
	 */
	public static void transFrame(BaseActivity activity) {
		Intent intent=new Intent(activity,MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
