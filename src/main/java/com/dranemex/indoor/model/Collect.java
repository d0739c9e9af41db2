/*
 * One entry in the user's collection list, filled through setters. The adapter reads the title,
 * author name, creation time and picture. getType distinguishes works from projects, and
 * getCollect_id gives the item to open.
 */
package com.dranemex.indoor.model;

/**
 * 收藏列表条目
 */
public class Collect {
	private String id;	//收藏ID
	private String uid;	//收藏者ID
	/**
	 * This is the id of the collected item, which is separate from id, the id of the collection
	 * record itself.
	 */
	private String collect_id;	//被收藏的项目/作品ID
	private String author_id;	//作者ID
	private String author_name;	//作者name
	private String title;	//标题
	private String description;	//描述
	/**
	 * CollectProjectAdapter parses this with Long.valueOf before formatting it, so it must hold
	 * only digits.
	 */
	private String create_time;	//收藏时间
	/**
	 * Passed to ImageLoader as the image URI for the row picture.
	 */
	private String pic;	//图片
	private String class_id;	//分类ID
	private String type;	//类型（1007为作品，其他为项目）
	private String link;	//链接
	private String display;	//审核状态
	private String special;	//专题
	private String min_images;	//小图

	public void setId(String id) {
		this.id = id;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getCollect_id() {
		return collect_id;
	}
	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}
	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}
	public String getAuthor_name() {
		return author_name;
	}
	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
	public void setSpecial(String special) {
		this.special = special;
	}
	public void setMin_images(String min_images) {
		this.min_images = min_images;
	}

}
