/*
 * One picture in a work's detail: its id, title, two image URLs and its measured size. It is
 * Serializable, so it can be stored together with WorkDetailInfo.
 */
package com.dranemex.indoor.model;

import java.io.Serializable;

/**
 * 作品详情中的一张图片
 */
public class WorkPic implements Serializable{
	private static final long serialVersionUID = 1L;
	private String picid;		//图片ID
	private String title;		//图片标题
	private String imgurl;		//图片地址
	private String filepath_560;		//图片地址(560)
	/**
	 * Stays null until the picture has been downloaded and measured, so readers must check for
	 * null before using the size.
	 */
	private Img img;		//图片尺寸，下载后设置

	public String getPicid() {
		return picid;
	}
	public void setPicid(String picid) {
		this.picid = picid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getFilepath_560() {
		return filepath_560;
	}
	public void setFilepath_560(String filepath_560) {
		this.filepath_560 = filepath_560;
	}
	public Img getImg() {
		return img;
	}
	public void setImg(Img img) {
		this.img = img;
	}

}
