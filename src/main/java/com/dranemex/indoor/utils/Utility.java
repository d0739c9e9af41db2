/*
 * Answers connectivity questions from the ConnectivityManager's active network; with no active
 * network both checks return false.
 */
package com.dranemex.indoor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class Utility {

	/**
	 * 当前连接是否为wifi
	 */
	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Only the network type is compared here, not whether the connection is already up.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 是否有可用的网络连接
	 */
	public static boolean isNetAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// isConnected is true only once the active network can carry data.
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
