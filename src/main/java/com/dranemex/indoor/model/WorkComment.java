/*
 * One comment on a work: its comment id, the commenter's id and name, the text and the time. All
 * values are Strings.
 */
package com.dranemex.indoor.model;

/**
 * 作品评论，dateline为秒数
 */
public class WorkComment {
	private String cid;		//评论ID
	private String uid;		//评论者ID
	private String username;		//评论者name
	private String message;		//评论内容
	/**
	 * The time is in seconds, so it must be parsed and multiplied by 1000 before it is used as
	 * milliseconds; for example, "90" becomes 90000L.
	 */
	private String dateline;		//评论时间

	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

}
