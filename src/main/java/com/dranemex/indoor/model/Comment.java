/*
 * Serializable record of one comment on a project. It holds the ids, author details, moderation
 * state, content, reward, links to a parent and to a microblog post, and the client device data.
 * Every field is a String with only a getter and setter, so serialization covers all of them, and
 * nothing checks or converts the values.
 */
package com.dranemex.indoor.model;

import java.io.Serializable;

/**
 * 	评论类
 *
 */
public class Comment implements Serializable{
	
	/**
	 * The fixed UID keeps serialized comments readable after compatible field additions.
	 */
	private static final long serialVersionUID = -8928153254744706886L;
	/** 评论ID */
	private String review_id;

	/** 项目ID */
	private String proj_id;

	/** 项目类型 */
	private String proj_type;

	/** 评论用户名 */
	private String login_name;
	/** 评论者的UID */
	private String login_id;

	/** 昵称下面的星星 */
	private String login_stars;
	
	/** 发表评论的IP */
	private String review_ip;
	/** 发表评论的时间 */
	private String add_date;
	/** 是否审核通过 */
	private String is_pass;
	/** 审核用户 */
	private String pass_login;
	/** 审核用户ip */
	private String pass_ip;
	/** 审核时间 */
	private String pass_date;
	/** 评论内容 */
	private String content;
	/** 打赏情况 */
	private String coin;
	
	/** 上级id */
	private String parent_id;
	/** 相应微博id */
	private String weibo_id;
	
	/** 来源类型 */
	private String from_type; 
	/** 评论人头像 */
	private String user_photo; 
	/** 是否保存到微博 */
	private String is_save_weibo; 
	/** 发表时设备 */
	private String devices; 
	
	/** 版本 */
	private String version; 
	
	/** 系统 */
	private String system; 
	
	/** 其他用户的UID */
	private String ohter_uid; 
	/** 回复人的UID */
	private String reply_uid; 
	/**
	 * The review id is text, so ids must be compared with equals.
	 */
	public String getReview_id() {
		return review_id;
	}
	public void setReview_id(String review_id) {
		this.review_id = review_id;
	}
	public String getProj_id() {
		return proj_id;
	}
	public void setProj_id(String proj_id) {
		this.proj_id = proj_id;
	}
	public String getProj_type() {
		return proj_type;
	}
	public void setProj_type(String proj_type) {
		this.proj_type = proj_type;
	}
	public String getLogin_name() {
		return login_name;
	}
	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}
	/**
	 * login_id and login_name are set independently, and nothing keeps them matched.
	 */
	public String getLogin_id() {
		return login_id;
	}
	public void setLogin_id(String login_id) {
		this.login_id = login_id;
	}
	public String getLogin_stars() {
		return login_stars;
	}
	public void setLogin_stars(String login_stars) {
		this.login_stars = login_stars;
	}
	public String getReview_ip() {
		return review_ip;
	}
	public void setReview_ip(String review_ip) {
		this.review_ip = review_ip;
	}
	public String getAdd_date() {
		return add_date;
	}
	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}
	/**
	 * The moderation state is a raw string, and callers decide which values mean approved.
	 */
	public String getIs_pass() {
		return is_pass;
	}
	public void setIs_pass(String is_pass) {
		this.is_pass = is_pass;
	}
	public String getPass_login() {
		return pass_login;
	}
	public void setPass_login(String pass_login) {
		this.pass_login = pass_login;
	}
	public String getPass_ip() {
		return pass_ip;
	}
	public void setPass_ip(String pass_ip) {
		this.pass_ip = pass_ip;
	}
	/**
	 * The review time, the moderation time and the two IP values are all raw strings with no
	 * parsing.
	 */
	public String getPass_date() {
		return pass_date;
	}
	public void setPass_date(String pass_date) {
		this.pass_date = pass_date;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * The reward amount is text, so any arithmetic needs parsing and must cope with null.
	 */
	public String getCoin() {
		return coin;
	}
	public void setCoin(String coin) {
		this.coin = coin;
	}
	/**
	 * parent_id, ohter_uid and reply_uid are separate values; nothing here links this comment to
	 * another Comment object.
	 */
	public String getParent_id() {
		return parent_id;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	public String getWeibo_id() {
		return weibo_id;
	}
	public void setWeibo_id(String weibo_id) {
		this.weibo_id = weibo_id;
	}
	public String getFrom_type() {
		return from_type;
	}
	public void setFrom_type(String from_type) {
		this.from_type = from_type;
	}
	public String getUser_photo() {
		return user_photo;
	}
	public void setUser_photo(String user_photo) {
		this.user_photo = user_photo;
	}
	/**
	 * The save-to-microblog flag is a string, like the other flags in this class.
	 */
	public String getIs_save_weibo() {
		return is_save_weibo;
	}
	public void setIs_save_weibo(String is_save_weibo) {
		this.is_save_weibo = is_save_weibo;
	}
	/**
	 * devices, system and version share their names with the request parameters HttpTaskManager
	 * adds, but no code here copies values between the two.
	 */
	public String getDevices() {
		return devices;
	}
	public void setDevices(String devices) {
		this.devices = devices;
	}
	public String getSystem() {
		return system;
	}
	public void setSystem(String system) {
		this.system = system;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * The accessor names keep the field's spelling ohter_uid.
	 */
	public String getOhter_uid() {
		return ohter_uid;
	}
	public void setOhter_uid(String ohter_uid) {
		this.ohter_uid = ohter_uid;
	}
	public String getReply_uid() {
		return reply_uid;
	}
	public void setReply_uid(String reply_uid) {
		this.reply_uid = reply_uid;
	}
	

	
}
