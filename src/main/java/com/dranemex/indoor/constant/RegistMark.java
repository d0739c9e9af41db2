/*
 * Keeps registration-flow state in static fields shared by the whole process. getInstance lazily
 * creates one object, which is only needed to call add. Activities stay referenced in mActivities
 * until some caller clears the list.
 */
package com.dranemex.indoor.constant;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册流程的标记：注册页面列表（注册成功后一起关闭）、推荐关注标记、登录标记
 */
public class RegistMark {
	private static RegistMark instance;
	/**
	 * 注册流程中打开的页面（Regist1/2/3）
	 */
	public static List<Activity> mActivities = new ArrayList<Activity>();
	/**
	 * 注册成功后置为true，下次登录成功时先打开推荐关注页
	 */
	public static boolean is_recommend = false;
	/**
	 * 登录标记，0表示关注/加群页面结束时先打开首页
	 */
	public static int login = 0;

	public static RegistMark getInstance() {
		if (instance == null) {
			instance = new RegistMark();
		}
		return instance;
	}

	/**
	 * 记下注册流程中的页面
	 */
	public void add(Activity activity) {
		// Appends with no duplicate check, so adding the same activity twice lists it twice.
		mActivities.add(activity);
	}
}
