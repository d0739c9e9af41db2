/*
 * Holds shared constants: integer request and result codes for activity round trips, a page size,
 * and the action strings used to send and filter broadcasts.
 */
package com.dranemex.indoor.bean;

public class Constant {
	public static final int REQUESTCODE_PHOTO = 98;
	public static final int REQUESTCODE_CAMERA = 99;
	/**
	 * This holds the same number as REQUESTCODE_CAMERA, so the code value alone cannot tell these
	 * two requests apart.
	 */
	public static final int REQUESTCODE_CREATE_GROUP = 99;
	public static final int RESULTCODE_CREATE_GROUP = 98;
	public static final int REQUESTCODE_RENAME = 97;
	public static final int RESULTCODE_RENAME = 96;
	public static final int DATA_COUNT = 10;
	
	/**
	 * 指定刷新图片的广播名称
	 */
	public static final String ACTION = "com.example.broadcast.refreshphoto";
	/**
	 * 指定提醒消息的广播名称
	 */
	public static final String NEWMSG_ACTION = "com.example.broadcast.newmsg";
	/**
	 * 指定退出应用的广播名称
	 */
	public static final String EXIT_ACTION = "com.example.broadcast.exit";
	/**
	 * 指定广场搜索结果的广播名称
	 */
	public static final String SQUARE_ACTION = "com.example.broadcast.searchsquare";
	/**
	 * Action string paired with SQUARE_ACTION, sent when a square search is cancelled rather than
	 * completed.
	 */
	public static final String SQUARE_ACTION_CANCEL = "com.example.broadcast.searchsquarecancel";
}
