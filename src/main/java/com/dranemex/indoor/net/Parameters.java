/*
 * Collects request parameters as string pairs kept in insertion order. The int and long overloads
 * store String.valueOf of the number, so add("n", 5) and add("n", "5") write the same entry.
 */
package com.dranemex.indoor.net;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 请求参数，按加入的顺序发送。同一个key再次加入时只保留最后的值（位置不变）。
 */
public class Parameters {

	private LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		params.put(key, value);
	}

	public void add(String key, int value) {
		params.put(key, String.valueOf(value));
	}

	public void add(String key, long value) {
		params.put(key, String.valueOf(value));
	}

	/**
	 * 没有这个key时返回null
	 */
	public String getValue(String key) {
		return params.get(key);
	}

	/**
	 * Live view of the keys in insertion order, visible only within this package, so callers there
	 * can walk the keys and read each value with getValue.
	 */
	Set<String> keys() {
		return params.keySet();
	}
}
