/*
 * One image in a project detail: its id, URL, title, caption and measured size.
 */
package com.dranemex.indoor.model;

import java.io.Serializable;

/**
 * 项目详情中的一张图片
 */
public class ProjectImg implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;			//图片ID
	private String src;			//图片地址
	private String img_title;	//图片标题
	private String alts;		//图片说明
	/**
	 * Stays null until the image has been downloaded and measured, so callers must check for null
	 * before reading width or height.
	 */
	private Img img;			//图片尺寸，下载后设置

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSrc() {
		return src;
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public String getImg_title() {
		return img_title;
	}
	public void setImg_title(String img_title) {
		this.img_title = img_title;
	}
	public void setAlts(String alts) {
		this.alts = alts;
	}
	public Img getImg() {
		return img;
	}
	public void setImg(Img img) {
		this.img = img;
	}

}
