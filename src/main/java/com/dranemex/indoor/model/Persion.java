/*
 * Holds a project author's id, tag and follow flag. isidol defaults to 0, which is the
 * not-followed state, and tag stays null until set.
 */
package com.dranemex.indoor.model;

import java.io.Serializable;

/**
 * 项目作者的关注信息（项目详情页头部）
 */
public class Persion implements Serializable{
	private static final long serialVersionUID = 1L;
	private String uid;		//作者ID
	private String tag;		//作者标签
	private int isidol;		//是否已关注（0为未关注）

	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public int getIsidol() {
		return isidol;
	}
	public void setIsidol(int isidol) {
		this.isidol = isidol;
	}

}
