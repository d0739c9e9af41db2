/*
 * Shows the about screen. The @ViewInject fields are bound to the layout's views, and the back
 * label's click is routed to click(), which closes the screen. Resume and pause are reported to
 * StatService.
 */
package com.dranemex.indoor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

import net.tsz.afinal.annotation.view.ViewInject;

public class About extends BaseActivity {
	@ViewInject(id = R.id.level)
	TextView level;

	@ViewInject(id = R.id.tv_back, click = "click")
	TextView back;

	@ViewInject(id = R.id.about_bottom)
	TextView about_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about2);
		// Registered so that ApplicationEx.exitApp and restartApp can finish this screen along
		// with the others.
		ApplicationEx.getInstance().addActivity(this);
		init();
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

	private void init() {
	}

	public void click(View v) {
		if (v == back) {
			finish();
		}
	}
}
