package com.dranemex.indoor.constant;

/**
 * Item counts per request for each list. Most are 10; MEMBER, MAX_PHOTO_COUNT and SPECIFICTEAM use
 * other limits.
 */
public class PageNum {
	/**
	 * 动态信息流中审题的页数
	 */
	public static final int REMIND = 10;
	/**
	 * 动态信息流中话题的页数
	 */
	public static final int THEME = 10;
	/**
	 * 动态信息流中帖子的页数
	 */
	public static final int POST = 10;
	/**
	 * 群组中信息流的数量
	 */
	public static final int GROUP = 10;
	/**
	 * 消息中心分页请求的数目
	 */
	public static final int MESSAGE = 10;
	/**
	 * 用户发布作品中作品的页数初始值
	 */
	public static final int WORKS = 10;
	/**
	 * 成员展示图中没有标题头时的总数
	 */
	public static final int MEMBER = 20;
	/**
	 * 浏览作品时设置可以最大显示图片
	 */
	public static final int MAX_PHOTO_COUNT = 7;
	/**
	 * 专题分页请求的数目
	 */
	public static final int SPECIFICTEAM = 100;

	/**
	 * 我的收藏的分页
	 */
	public static final int COLLECT = 10;
}
