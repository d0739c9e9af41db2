/*
 * Shows a fixed notice in an EditText, colored in two parts, with a back control that closes the
 * screen; analytics hooks run on resume and pause.
 */
package com.dranemex.indoor;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import net.tsz.afinal.annotation.view.ViewInject;

public class Publish extends BaseActivity{
	/**
	 * afinal's ViewInject binds this view and routes its clicks to click(View).
	 */
	@ViewInject(click = "click",id = R.id.back)
	TextView back;
	@ViewInject(id = R.id.title)
	TextView title;
	@ViewInject(id = R.id.input)
	EditText input;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish);
		// Registers the screen in the application-wide activity list.
		ApplicationEx.getInstance().addActivity(this);
		initContent();
	}
	
	private void initContent() {
		String str = "图库内容精选自示例网友小站发布的个人作品。\n过程如下:\n\n进入我的主页——>作品,发布新作品;\n编辑每天摘取小站中发布的优秀作品收录到图酷;\n通过站内信和Email通知您收录结果";  
		SpannableString ss = new SpannableString(str);
		ForegroundColorSpan fcsGray = new ForegroundColorSpan(getResources().getColor(R.color.mainGray));
		// Text before the steps heading is gray and the rest uses the theme color; both spans rely
		// on that heading substring staying in the string.
		ss.setSpan(fcsGray, 0, str.indexOf("进入我的主页"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan fcsTheme = new ForegroundColorSpan(getResources().getColor(R.color.mainTheme));
		ss.setSpan(fcsTheme, str.indexOf("进入我的主页"), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		input.setText(ss);
	}
	
	public void click(View v){
		if(v == back){
			finish();
		}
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
}
