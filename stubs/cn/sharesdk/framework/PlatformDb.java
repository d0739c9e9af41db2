// Stand-in for ShareSDK's PlatformDb, written from the app's callers (getDb().get("nickname") in share/Share.java).
package cn.sharesdk.framework;

import java.util.HashMap;

/** 平台的用户资料 (内存中) */
public class PlatformDb {
	private final HashMap<String, String> data = new HashMap<String, String>();

	public String get(String key) {
		return data.get(key);
	}

	void put(String key, String value) {
		data.put(key, value);
	}

	void clear() {
		data.clear();
	}
}
