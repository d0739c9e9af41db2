/*
 * A static switch gating Log.i output: isDebug starts true, and isDebugAll changes it for every
 * later call in the process.
 */
package com.dranemex.indoor.utils;

import android.util.Log;

/**
 * 日志，isDebugAll(false)后不再输出
 */
public class LogUtil {

	private static boolean isDebug = true;

	public static void isDebugAll(boolean debug) {
		isDebug = debug;
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}
}
