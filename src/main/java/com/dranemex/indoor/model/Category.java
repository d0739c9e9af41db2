/*
 * Serializable holder for one category, shaped like the sample in the class comment: id, name and
 * project count as strings. It also has a local hasNew flag that is not part of that sample.
 */
package com.dranemex.indoor.model;

import java.io.Serializable;

/**
 *	 
 *		  <class_id>100000</class_id>
          <class_name>建筑/公路/市政/隧道桥涵</class_name>
          <proj_num>8889</proj_num>
 *
 */
public class Category implements Serializable{
	/**
	 * A fixed UID keeps older serialized objects readable after changes that stay compatible.
	 */
	private static final long serialVersionUID = -3944283627538371252L;
	/** 类型ID */
	private String class_id;
	/** 类型标签 */
	private String class_name;
	/** 项目总数 */
	private String proj_num;
	
	/** 是否有新项目 */
	private boolean hasNew = false;
	/**
	 * Defaults to false, so it stays false unless a caller marks the category as having new
	 * projects.
	 */
	public boolean isHasNew() {
		return hasNew;
	}

	public void setHasNew(boolean hasNew) {
			this.hasNew = hasNew;
	}

	public String getClass_id() {
		return class_id;
	}

	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getProj_num() {
		return proj_num;
	}

	public void setProj_num(String proj_num) {
		this.proj_num = proj_num;
	}

	/**
	 * Prints all four fields, including hasNew, for logging.
	 */
	@Override
	public String toString() {
		return "Category [class_id=" + class_id + ", class_name=" + class_name
				+ ", proj_num=" + proj_num + ", hasNew=" + hasNew + "]";
	}

}
