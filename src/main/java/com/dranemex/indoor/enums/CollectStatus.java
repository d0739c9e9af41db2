package com.dranemex.indoor.enums;

/**
 * Display state of one collected entry, as the note below lists.
 */
public enum CollectStatus {
	/**
	 * 收藏状态：正常(done)、显示帖子已经不存在(error)、显示头条活动已经不存在(activity)
	 * 
	 */
	done, activity, error;
}
