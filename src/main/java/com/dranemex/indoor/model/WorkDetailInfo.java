/*
 * Full detail for one work: on top of the inherited Work fields, it holds author info, design and
 * photography credits, the current user's follow, like and collect state, the picture list and
 * attributes.
 */
package com.dranemex.indoor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品详情，其余字段来自Work
 */
public class WorkDetailInfo extends Work {
	private static final long serialVersionUID = 1L;
	private String avatar;		//作者头像
	private String user_tag;		//作者标签
	/**
	 * The follow, like and collect flags are ints that default to 0, the "not yet" state, so an
	 * object whose field was never set reads as not followed, not liked and not collected.
	 */
	private int user_friend;		//是否已关注作者（0为未关注）
	private String designperson;		//设计师
	private String proj_design;		//设计单位
	private String pendtimes;		//竣工时间
	private String proj_grapher;		//摄影师
	private String projectbuild;		//项目建设信息
	/**
	 * Unlike the int flags, this is a String and is null until set, so it must be compared as
	 * text, for example "0".equals(noreply).
	 */
	private String noreply;		//是否禁止评论（0为可评论）
	private int liked;		//是否已加热度（0为未加）
	private int is_collect;		//是否已收藏（0为未收藏）
	private List<WorkPic> pics = new ArrayList<WorkPic>();		//作品图片
	/**
	 * pics starts empty, but attrs has no default and can be null.
	 */
	private List<Attr> attrs;		//作品属性

	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getUser_tag() {
		return user_tag;
	}
	public void setUser_tag(String user_tag) {
		this.user_tag = user_tag;
	}
	public int getUser_friend() {
		return user_friend;
	}
	public void setUser_friend(int user_friend) {
		this.user_friend = user_friend;
	}
	public String getDesignperson() {
		return designperson;
	}
	public void setDesignperson(String designperson) {
		this.designperson = designperson;
	}
	public String getProj_design() {
		return proj_design;
	}
	public void setProj_design(String proj_design) {
		this.proj_design = proj_design;
	}
	public String getPendtimes() {
		return pendtimes;
	}
	public void setPendtimes(String pendtimes) {
		this.pendtimes = pendtimes;
	}
	public String getProj_grapher() {
		return proj_grapher;
	}
	public void setProj_grapher(String proj_grapher) {
		this.proj_grapher = proj_grapher;
	}
	public void setProjectbuild(String projectbuild) {
		this.projectbuild = projectbuild;
	}
	public String getNoreply() {
		return noreply;
	}
	public void setNoreply(String noreply) {
		this.noreply = noreply;
	}
	public int getLiked() {
		return liked;
	}
	public void setLiked(int liked) {
		this.liked = liked;
	}
	public int getIs_collect() {
		return is_collect;
	}
	public void setIs_collect(int is_collect) {
		this.is_collect = is_collect;
	}
	public List<WorkPic> getPics() {
		return pics;
	}
	public void setPics(List<WorkPic> pics) {
		this.pics = pics;
	}
	public List<Attr> getAttrs() {
		return attrs;
	}
	public void setAttrs(List<Attr> attrs) {
		this.attrs = attrs;
	}

}
