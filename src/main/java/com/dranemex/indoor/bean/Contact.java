/*
 * Holds a user's profile, with string getters that clean up the literal text "null" or "false" as
 * they read. They replace it with a default and store that default back in the field, so later
 * reads and serialization see the cleaned value. toDesc joins these getters into one display line
 * with an HTML line break.
 */
package com.dranemex.indoor.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class Contact implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid; //用户身份号
    private String username; //用户名
    private String avatar; //用户头像
    private String star; //星级
    private String province; //省份
    private String city; //城市
    private String is_fans; //是否有关注该用户
    private String is_idol; //是否在被该用户关注
    private String specialty; //用户专长
    private int weibonum; //该用户的微博总数
    private int idolnum; //关注
    private int fansnum; //粉丝
    private int friendnum; //好友
    private long create_time; //注册时间
    private String is_friend; //是否好友关系
    
	public String getIs_friend() {
		return is_friend;
	}
	public int getIdolnum() {
		return idolnum;
	}
	public String getUid() {
		// The getter writes "" back into uid, so reading it changes the object's state; a Java
		// null is returned as null here.
		if ("null".equals(this.uid) || "false".equals(this.uid)) {
        	this.uid = "";
        }
		return uid;
	}
	public String getStar() {
		if ("null".equals(this.star) || "false".equals(this.star)) {
        	this.star = "";
        }
		return star;
	}
	public int getFriendnum() {
		return friendnum;
	}
	public String getAvatar() {
		if ("null".equals(this.avatar) || "false".equals(this.avatar)) {
        	this.avatar = "";
        }
		return avatar;
	}
	public String getCity() {
		// Unlike uid or star, this check also covers a Java null, so city is never null after this
		// call.
		if ("null".equals(this.city) || "false".equals(this.city) || this.city == null) {
        	this.city = "";
        }
		return city;
	}
	public String getIs_fans() {
		// Relation flags default to "0" rather than "", so callers can compare against "0" or "1".
		if ("null".equals(this.is_fans) || "false".equals(this.is_fans)) {
        	this.is_fans = "0";
        }
		return is_fans;
	}
	
	public String getUsername() {
		if ("null".equals(this.username) || "false".equals(this.username)) {
        	this.username = "";
        }
		return username;
	}
	/**
	 * The count is returned as display text rather than as an int, unlike the other counters.
	 */
	public String getFansnum() {
		String fans = "";
		// Only counts strictly above 10000 are shortened; exactly 10000 stays "10000".
		if (fansnum > 10000) {
			// For 12345 fans this gives 1.2345, which HALF_UP at one decimal turns into "1.2万".
			BigDecimal fans1 = new BigDecimal(fansnum/(double)10000);
			fans = fans1.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue() + "万";
		}else{
			fans = fansnum + "";
		}
		return fans;
	}
	public long getCreate_time() {
		return create_time;
	}
	public String getProvince() {
		// Java null is also cleared here, as in getCity, so toDesc can call equals on the result.
		if ("null".equals(this.province) || "false".equals(this.province) || this.province == null) {
        	this.province = "";
        }
		return province;
	}
	public int getWeibonum() {
		return weibonum;
	}
	public String getIs_idol() {
		if ("null".equals(this.is_idol) || "false".equals(this.is_idol)) {
        	this.is_idol = "0";
        }
		return is_idol;
	}
	public String getSpecialty() {
		// Cleared to "" like city and province, so toDesc can test it with equals without a null
		// check.
		if ("null".equals(this.specialty) || "false".equals(this.specialty) || this.specialty == null) {
        	this.specialty = "";
        }
		return specialty;
	}
	public void setIs_friend(String is_friend) {
		this.is_friend = is_friend;
	}
	public void setIdolnum(int idolnum) {
		this.idolnum = idolnum;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setStar(String star) {
		this.star = star;
	}
	
	public void setFriendnum(int friendnum) {
		this.friendnum = friendnum;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setIs_fans(String is_fans) {
		this.is_fans = is_fans;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setFansnum(int fansnum) {
		this.fansnum = fansnum;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setWeibonum(int weibonum) {
		this.weibonum = weibonum;
	}
	public void setIs_idol(String is_idol) {
		this.is_idol = is_idol;
	}
	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}
	//用户的个人信息描述
	public String toDesc(){
		// The location block is left out only when both parts are empty; province "Hubei" with an
		// empty city gives "[Hubei ]".
		StringBuffer sb = new StringBuffer();
		if(this.getProvince().equals("")&&this.getCity().equals("")){
			sb.append("");
		}else{
			sb.append("["+this.getProvince()+" "+this.getCity()+"]");
		}
		// A line break is added either way, so the counts always start on their own line.
		if(this.getSpecialty().equals("")){
			sb.append("<br/>");
		}else{
			sb.append(" ["+this.getSpecialty()+"]<br/>");
		}
		// The fan count goes through getFansnum, so large values appear in their shortened form
		// here.
		sb.append("微博"+this.getWeibonum()+" 关注"+this.getIdolnum()+" 粉丝"+this.getFansnum()+" 好友"+this.getFriendnum());
		return sb.toString();
	}
}
