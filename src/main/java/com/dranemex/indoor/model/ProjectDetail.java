/*
 * Carries the full detail of one project as a serializable value with plain accessors, including
 * its author fields, its image list and a linked Persion. It stands alone rather than extending
 * Project. Its count fields are named hot and comment_num instead of proj_hot and
 * proj_comment_num.
 */
package com.dranemex.indoor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProjectDetail implements Serializable{
	/**
	 * An explicit stream id lets saved or passed instances still deserialize after recompiling
	 * with compatible fields.
	 */
	private static final long serialVersionUID = -9090695202863836272L;
	
	/**
	 * Serializing this object fails if persion is set to an instance whose class is not
	 * Serializable.
	 */
	private Persion persion;
	
	private String proj_name;  		//项目名字;
	private String proj_name_eng;  	//项目名字英文;
	private String hot;				//项目点击数
	private String comment_num;			//项目评论数
	/**
	 * Created non-null and given no setter, so callers fill it through getImgs(). Serialization
	 * needs any ProjectImg elements present to be Serializable.
	 */
	private List<ProjectImg> Imgs = new ArrayList<ProjectImg>();
	
	private String proj_img;	//项目主图;
	private String addr;		//项目地址;
	private String class_name;	//项目一级分类
	private String proj_attr;
	private String uname;
	private String uid;
	private String time;		//添加时间
	private String proj_desc;	//项目描述
	
	public String getComment_num() {
		return comment_num;
	}
	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}
	public String getProj_name() {
		return proj_name;
	}
	public void setProj_name(String proj_name) {
		this.proj_name = proj_name;
	}
	public String getProj_name_eng() {
		return proj_name_eng;
	}
	public void setProj_name_eng(String proj_name_eng) {
		this.proj_name_eng = proj_name_eng;
	}
	public String getProj_img() {
		return proj_img;
	}
	public void setProj_img(String proj_img) {
		this.proj_img = proj_img;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	public String getProj_attr() {
		return proj_attr;
	}
	public void setProj_attr(String proj_attr) {
		this.proj_attr = proj_attr;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getHot() {
		return hot;
	}
	public void setHot(String hot) {
		this.hot = hot;
	}
	public String getProj_desc() {
		return proj_desc;
	}
	public void setProj_desc(String proj_desc) {
		this.proj_desc = proj_desc;
	}
	/**
	 * Returns the live list, not a copy, so additions by the caller change this object.
	 */
	public List<ProjectImg> getImgs() {
		return Imgs;
	}
	public Persion getPersion() {
		return persion;
	}
	public void setPersion(Persion persion) {
		this.persion = persion;
	}
	
}
