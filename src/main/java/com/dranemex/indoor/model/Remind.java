/*
 * One reminder notification about activity by another user, filled through setters. Only its id,
 * avatar, creation time and content are readable, and every value, including numeric ones, is kept
 * as a String.
 */
package com.dranemex.indoor.model;

/**
 * 提醒条目，create_time为秒数
 */
public class Remind {
	private String id;		//提醒ID
	private String nid;		//通知ID
	private String uid;		//接收者ID
	private String author;		//发起者name
	private String author_uid;		//发起者ID
	private String avatar;		//发起者头像
	/**
	 * The value is in seconds, so it must be multiplied by 1000 for millisecond-based Date or
	 * Calendar APIs; for example, "60" becomes 60000L.
	 */
	private String create_time;		//创建时间
	/**
	 * Stored next to create_time as ready-made text and never derived from it here.
	 */
	private String datestr;		//时间文字
	private String from_id;		//来源ID
	private String from_type;		//来源类型
	private String grade;		//等级
	private String is_other;		//是否他人
	/**
	 * The content is HTML, so setting it as plain text shows the tags; it needs rendering, for
	 * example with Html.fromHtml.
	 */
	private String note_content;		//提醒内容（html）
	private String notify_status;		//提醒状态
	private String notify_type;		//提醒类型
	private String notify_values;		//提醒参数

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setAuthor_uid(String author_uid) {
		this.author_uid = author_uid;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setDatestr(String datestr) {
		this.datestr = datestr;
	}
	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}
	public void setFrom_type(String from_type) {
		this.from_type = from_type;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public void setIs_other(String is_other) {
		this.is_other = is_other;
	}
	public String getNote_content() {
		return note_content;
	}
	public void setNote_content(String note_content) {
		this.note_content = note_content;
	}
	public void setNotify_status(String notify_status) {
		this.notify_status = notify_status;
	}
	public void setNotify_type(String notify_type) {
		this.notify_type = notify_type;
	}
	public void setNotify_values(String notify_values) {
		this.notify_values = notify_values;
	}

}
