/*
 * Holds one message entry: sender id, name and avatar, the text, an unread flag with a count, and
 * its time both as a number and as preformatted text. String getters replace the literal "null" or
 * "false" with a default and store it back, so the fields change as they are read.
 */
package com.dranemex.indoor.bean;

import java.io.Serializable;

public class Message implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String msg_id;
	private String username;
	private String avatar;
	/**
	 * Read through getIs_new, which turns "null" or "false" into "0".
	 */
	private String is_new;
	private int newcount;
	private String message;
	/**
	 * Text form of the time, kept apart from the numeric dateline; its getter never formats
	 * dateline itself.
	 */
	private String dateformat;
	private long dateline;
	
	public String getAvatar() {
		if ("null".equals(this.avatar) || "false".equals(this.avatar)) {
        	this.avatar = "";
        }
		return avatar;
	}
	public String getDateformat() {
		if ("null".equals(this.dateformat) || "false".equals(this.dateformat)) {
        	this.dateformat = "";
        }
		return dateformat;
	}
	public long getDateline() {
		return dateline;
	}
	public String getIs_new() {
		if ("null".equals(this.is_new) || "false".equals(this.is_new)) {
        	// is_new defaults to "0", not "", so a flag comparison still works after cleanup.
        	this.is_new = "0";
        }
		return is_new;
	}
	public String getMessage() {
		if ("null".equals(this.message) || "false".equals(this.message)) {
        	this.message = "";
        }
		return message;
	}
	public int getNewcount() {
		return newcount;
	}
	public String getUid() {
		if ("null".equals(this.uid) || "false".equals(this.uid)) {
        	// A Java null is not handled here and is returned unchanged; only the literal strings
        	// are cleared.
        	this.uid = "";
        }
		return uid;
	}
	public String getUsername() {
		if ("null".equals(this.username) || "false".equals(this.username)) {
        	this.username = "";
        }
		return username;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setDateformat(String dateformat) {
		this.dateformat = dateformat;
	}
	public void setDateline(long dateline) {
		this.dateline = dateline;
	}
	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setNewcount(int newcount) {
		this.newcount = newcount;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getMsg_id() {
		// msg_id gets the same cleanup as the other ids, defaulting to "".
		if ("null".equals(this.msg_id) || "false".equals(this.msg_id)) {
        	this.msg_id = "";
        }
		return msg_id;
	}
	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

}
