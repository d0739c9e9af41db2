/*
 * Shows a message in a short custom toast built from the dialog_toast layout, pinned to the top of
 * the screen and stretched across its width.
 */
package com.dranemex.indoor.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dranemex.indoor.R;

public class ToastUtil {
	
	public static void show(Activity mActivity,String msg){
		// 载入自定义Toast的布局文件
		View layout = mActivity.getLayoutInflater().inflate(R.layout.dialog_toast, null);
		// This layout uses the same text view id as the sign-in toast, and the view receives msg
		// unchanged.
		TextView tv_sign_text = (TextView) layout.findViewById(R.id.tv_sign_text);
		// 设置要显示的文本
		tv_sign_text.setText(msg);
		// 创建一个Toast
		Toast toast = new Toast(mActivity.getApplicationContext());
		// 设置显示位置
		toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		// 设置布局文件
		toast.setView(layout);
		// 显示
		toast.show();
	}

}
