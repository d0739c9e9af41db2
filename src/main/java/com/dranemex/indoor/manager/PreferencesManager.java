/*
 * Lazily creates one shared object holding a private SharedPreferences. The name passed on the
 * first call fixes the file, and later calls with another sharedName still return that first
 * instance.
 */
package com.dranemex.indoor.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences管理类
 */
public class PreferencesManager {
	private SharedPreferences sharedPreferences;
	
	private static PreferencesManager preferencesManager = null;

	private PreferencesManager(Context context,String sharedName) {
		sharedPreferences = context.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
	}
	/**
	 * No locking, so concurrent first calls could each build an instance.
	 */
	public static PreferencesManager getInstance(Context context,String sharedName) {
		if(preferencesManager == null) {
			preferencesManager = new PreferencesManager(context,sharedName);
		}
		return preferencesManager;
	}
	
}
