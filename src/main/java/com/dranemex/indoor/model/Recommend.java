/*
 * One recommended news entry. Most fields are only set, while title, link and image can be read.
 * It is Serializable, so it can travel inside ProjectFragmentData.
 */
package com.dranemex.indoor.model;

import java.io.Serializable;

/**
 * 推荐（资讯）条目
 */
public class Recommend implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Keeps the raw JSON of the entry next to the parsed fields.
	 */
	private String json;		//条目原始json
	private String add_ip;		//添加者IP
	private String add_login;	//添加者
	private String add_time;	//添加时间
	private String id;			//推荐ID
	private String title;		//标题
	private String prof;		//简介
	/**
	 * The project id sits between "detail" and ".html" in this URL; for example,
	 * ".../detail123.html" refers to project 123.
	 */
	private String link;		//链接，如 .../detail<项目ID>.html
	private String img;			//图片地址

	public void setJson(String json) {
		this.json = json;
	}
	public void setAdd_ip(String add_ip) {
		this.add_ip = add_ip;
	}
	public void setAdd_login(String add_login) {
		this.add_login = add_login;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setProf(String prof) {
		this.prof = prof;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}

}
