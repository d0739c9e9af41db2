package com.dranemex.indoor.constant;

/**
 * 请求码定义
 *
 */
public class ActivityRequestCode {
	/**
	 * 照片类型
	 */
	public static final int REQUEST_PHOTO_TYPE = 1;
	/**
	 * 相机类型
	 */
	public static final int REQUEST_CAMERA_TYPE = 2;
	/**
	 * 本地上传类型
	 */
	public static final int REQUEST_LOCAL_TYPE = 3;
	/**
	 * 登录后跳转收藏页面请求
	 */
	public static final int REQUEST_LOGIN_COLLECT = 4;
	/**
	 * Must stay distinct from REQUEST_LOGIN_COLLECT, because fragments branch on this value in
	 * onActivityResult. After a successful login with this code, the logged-out personal center
	 * opens NewsEntry.
	 */
	public static final int REQUEST_LOGIN_MESSAGE = 5;
	/**
	 * 专题跳转的请求码
	 */
	public static final int REQUEST_SPECIFICTEAMCLASS = 6;
	/**
	 * 申请加入群组的请求码
	 */
	public static final int REQUEST_APPLYFORJOINGROUP = 7;
	/**
	 * 跳转到发帖页面请求
	 */
	public static final int REQUEST_POSTING = 8;
	/**
	 * 删贴
	 */
	public static final int DELETE_POSTING = 9;
	/**
	 * 请求已加入群组表示跳转到了群组
	 */
	public static final int ADD_GROUP = 16;
	/**
	 * 浏览照片
	 */
	public static final int PHOTO_VIEW = 17;
	/**
	 * 所在地
	 */
	public static final int REQUEST_LOCAL = 18;
	/**
	 * 国内/国外
	 */
	public static final int REQUEST_COUNTRY_OR_CITY = 19;
	/**
	 * 首页选择职位
	 */
	public static final int REQUEST_WORK_CLASS = 20;
	/**
	 * 记录删除帖子的位置
	 */
	public static int DELETE_NUM = -1;
	/**
	 * 标记当前操作是删除帖子的决定子还是回复的回复
	 */
	public static int DELETE_SIGN = 0;
	/**
	 * 标记是否加入群组
	 */
	public static boolean ISADD_GROUP = false;

}
