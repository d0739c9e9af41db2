/*
 * Reports whether external storage is currently mounted for reading and writing.
 */
package com.dranemex.indoor.utils;

import android.os.Environment;

public class PhoneUtils {

	/**
	 * SD卡是否可用（已挂载）
	 */
	public static boolean isSDCardOk() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
