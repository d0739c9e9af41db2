/*
 * Bundles the home-list data so it can be passed to the detail page in one object. The three lists
 * start empty rather than null. Because the class is Serializable, every Project, Work and
 * Recommend element must also be serializable.
 */
package com.dranemex.indoor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页列表的数据：推荐、项目和作品，作为"ids"传给详情页
 */
public class ProjectFragmentData implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<Project> projects = new ArrayList<Project>();		//项目列表
	private List<Work> works = new ArrayList<Work>();				//作品列表
	private List<Recommend> recommends = new ArrayList<Recommend>();	//推荐列表
	/**
	 * Only a String with no validation; it is null until set, so callers comparing it should put
	 * the literal first.
	 */
	private String type;		//列表类型（project/work）

	public List<Project> getProjects() {
		return projects;
	}
	public void setProjects(List<Project> projects) {
		this.projects = projects;
	}
	public List<Work> getWorks() {
		return works;
	}
	public void setWorks(List<Work> works) {
		this.works = works;
	}
	public List<Recommend> getRecommends() {
		return recommends;
	}
	public void setRecommends(List<Recommend> recommends) {
		this.recommends = recommends;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

}
