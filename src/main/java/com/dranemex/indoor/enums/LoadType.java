package com.dranemex.indoor.enums;

/**
 * How a list request loads; LOAD and REFRESH share one note.
 */
public enum LoadType {
	/**
	 * 分页加载类型
	 */
	LOAD, REFRESH,
	/**
	 * 更多查询
	 */
	MORE,
	/**
	 * 向上刷新查询
	 */
	NEW,
	/**
	 * 失败时重新加载
	 */
	RELOAD;
}
