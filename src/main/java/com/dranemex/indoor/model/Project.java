/*
 * Holds the shared fields of a project summary as serializable, mostly string-valued state with
 * plain getters and setters and no logic. The fields are package-private, so subclasses in this
 * package such as ProjectBig can read them directly. The class is abstract, so only subclasses are
 * ever instantiated.
 */
package com.dranemex.indoor.model;

import java.io.Serializable;

public abstract class Project implements Serializable{

	/**
	 * A fixed stream id keeps serialized subclass objects readable after recompiling, as long as
	 * field changes stay compatible.
	 */
	private static final long serialVersionUID = -2783580228705467660L;
	
	String proj_name;			//项目名字
	String proj_img;			//项目主图
	String proj_pass_time;
	String proj_id;				//项目ID
	/**
	 * Kept as a raw string; nothing in this class parses it.
	 */
	String json;
	String proj_min_img;		//项目主图(小图)
	String proj_desc;			//项目描述
	/**
	 * Counts such as this one, img_num and proj_comment_num are strings, so callers must parse
	 * them before doing arithmetic.
	 */
	String proj_hot;				//项目点击数
	String proj_attr;
	String class_name;			//项目一级分类
	String img_num;				//项目图片数
	String proj_comment_num;	//项目评论数
	String addr;			//项目地址
	/**
	 * Java serialization of a Project fails with NotSerializableException if this is set to an Img
	 * whose class is not Serializable.
	 */
	Img img;
	
	
	public String getProj_name() {
		return proj_name;
	}
	public void setProj_name(String proj_name) {
		this.proj_name = proj_name;
	}
	public String getProj_img() {
		return proj_img;
	}
	public void setProj_img(String proj_img) {
		this.proj_img = proj_img;
	}
	public String getProj_pass_time() {
		return proj_pass_time;
	}
	public void setProj_pass_time(String proj_pass_time) {
		this.proj_pass_time = proj_pass_time;
	}
	public String getProj_id() {
		return proj_id;
	}
	public void setProj_id(String proj_id) {
		this.proj_id = proj_id;
	}
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public String getProj_min_img() {
		return proj_min_img;
	}
	public void setProj_min_img(String proj_min_img) {
		this.proj_min_img = proj_min_img;
	}
	public String getProj_desc() {
		return proj_desc;
	}
	public void setProj_desc(String proj_desc) {
		this.proj_desc = proj_desc;
	}
	public String getProj_hot() {
		return proj_hot;
	}
	public void setProj_hot(String proj_hot) {
		this.proj_hot = proj_hot;
	}
	public String getProj_attr() {
		return proj_attr;
	}
	public void setProj_attr(String proj_attr) {
		this.proj_attr = proj_attr;
	}
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public Img getImg() {
		return img;
	}
	public void setImg(Img img) {
		this.img = img;
	}
	public String getProj_comment_num() {
		return proj_comment_num;
	}
	public void setProj_comment_num(String proj_comment_num) {
		this.proj_comment_num = proj_comment_num;
	}
	public String getImg_num() {
		return img_num;
	}
	public void setImg_num(String img_num) {
		this.img_num = img_num;
	}
	
}
