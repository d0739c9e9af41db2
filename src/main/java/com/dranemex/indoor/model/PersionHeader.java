/*
 * Holds the logged-in user's profile as received: name, avatar, location, specialty and social
 * counts. Every value, including counts and binding flags, is a String, and only the name, avatar,
 * province, city and specialty can be read back.
 */
package com.dranemex.indoor.model;

/**
 * 登录用户的个人信息，数量也是字符串
 */
public class PersionHeader {
	private String uid;		//用户ID
	private String username;		//用户名
	private String avatar;		//头像地址
	private String gender;		//性别
	private String province;		//省份
	private String city;		//城市
	private String specialty;		//专长
	private String specialty_id;		//专长ID
	private String star;		//星级
	private String tag;		//标签
	/**
	 * The counts are strings, so any arithmetic or comparison needs Integer.parseInt, which throws
	 * on null, empty or non-numeric text.
	 */
	private String weibonum;		//微博数
	private String idolnum;		//关注数
	private String fansnum;		//粉丝数
	private String friendnum;		//好友数
	/**
	 * The binding flags are strings too, so they must be checked with string comparison rather
	 * than as booleans.
	 */
	private String is_sina;		//是否绑定新浪微博
	private String is_tx;		//是否绑定腾讯微博
	private String sina_utime;		//新浪微博绑定时间

	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getSpecialty() {
		return specialty;
	}
	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}
	public void setSpecialty_id(String specialty_id) {
		this.specialty_id = specialty_id;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setWeibonum(String weibonum) {
		this.weibonum = weibonum;
	}
	public void setIdolnum(String idolnum) {
		this.idolnum = idolnum;
	}
	public void setFansnum(String fansnum) {
		this.fansnum = fansnum;
	}
	public void setFriendnum(String friendnum) {
		this.friendnum = friendnum;
	}
	public void setIs_sina(String is_sina) {
		this.is_sina = is_sina;
	}
	public void setIs_tx(String is_tx) {
		this.is_tx = is_tx;
	}
	public void setSina_utime(String sina_utime) {
		this.sina_utime = sina_utime;
	}

}
