/*
 * Plain data holder for one followed user: id, nickname, avatar, region, specialty and whether the
 * current user follows them. There is no validation.
 */
package com.dranemex.indoor.model;

/**
 *    关注用户信息
 */
public class AttentionFollow {

	/** 用户ID */
	private String uid;
	/** 用户昵称 */
	private String username;
	/** 用户头像 */
	private String headimg;
	/** 地区 */
	private String district;
	/** 专业 */
	private String specialty;
	/** 用户是否被我关注 */
	private int follow ;
	
	
	
	public String getUid() {
		return uid;
	}
	public String getUsername() {
		return username;
	}
	public String getHeadimg() {
		return headimg;
	}
	public String getDistrict() {
		return district;
	}
	public String getSpecialty() {
		return specialty;
	}
	/**
	 * An int field, so it reads 0 until setFollow is called.
	 */
	public int getFollow() {
		return follow;
	}
	
	

	/**
	 * Setters store the given references as they are, and null is accepted.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}
	public void setFollow(int follow) {
		this.follow = follow;
	}
}
