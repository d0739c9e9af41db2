/*
 * Formats times as text. Two methods take seconds since the epoch and scale them to milliseconds
 * for Date; the third formats the current time by the platform's locale rules.
 */
package com.dranemex.indoor.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/**
	 * 解析时间
	 * 
	 * @return
	 */
	public static String parseTime(long time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
		// Input is in seconds. For example, 86400 becomes 86,400,000 ms, which parseTimeYMD prints
		// as 1970-01-02 when the device zone is UTC.
		Date d = new Date(time * 1000);
		String currenttime = df.format(d);
		return currenttime;
	}
	
	/**
	 * 解析时间
	 * 
	 * @return
	 */
	public static String parseTimeYMD(long time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date(time * 1000);
		String currenttime = df.format(d);
		return currenttime;
	}

	/**
	 * 获取系统时间（日期、缩写月份和时间）
	 * @param context
	 * @return
	 */
	public static String getFormatDateTime(Context context){
		String time = DateUtils.formatDateTime(context,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
		return time;
	}

}
