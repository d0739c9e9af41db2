/*
 * Holds one information entry belonging to a work: its id, the owning work id, a title, type, URL,
 * the adding user and the creation time, plus a separate type field. Every value is a string, and
 * there is no validation or parsing.
 */
package com.dranemex.indoor.model;

/**
 * 作品相关信息
 * 
 */
public class Attr {

	private String attr_id;
	private String worksid;
	private String info_title;
	private String info_type;
	private String info_url;
	private String info_add_login;
	private String info_create_time;

	/**
	 * Set separately from info_type; nothing here derives one from the other.
	 */
	private String type;

	public String getAttr_id() {
		return attr_id;
	}

	public void setAttr_id(String attr_id) {
		this.attr_id = attr_id;
	}

	public String getWorksid() {
		return worksid;
	}

	public void setWorksid(String worksid) {
		this.worksid = worksid;
	}

	public String getInfo_title() {
		return info_title;
	}

	public void setInfo_title(String info_title) {
		this.info_title = info_title;
	}

	public String getInfo_type() {
		return info_type;
	}

	public void setInfo_type(String info_type) {
		this.info_type = info_type;
	}

	public String getInfo_url() {
		return info_url;
	}

	public void setInfo_url(String info_url) {
		this.info_url = info_url;
	}

	public String getInfo_add_login() {
		return info_add_login;
	}

	public void setInfo_add_login(String info_add_login) {
		this.info_add_login = info_add_login;
	}

	public String getInfo_create_time() {
		return info_create_time;
	}

	/**
	 * The time is stored as the raw string from the source, without date parsing.
	 */
	public void setInfo_create_time(String info_create_time) {
		this.info_create_time = info_create_time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
