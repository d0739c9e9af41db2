package com.dranemex.indoor.bean;

import java.io.Serializable;

/**
 * 登录信息实体类
 */
public class LoginInfo implements Serializable,Comparable<LoginInfo>{

	private static final long serialVersionUID = 1L;
	private String login_name;
	private String login_password;
	private String zlid;
	private String uid;
    private String is_crop;
	public String getLogin_name() {
		return login_name;
	}

	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}

	public String getLogin_password() {
		return login_password;
	}

	public void setLogin_password(String login_password) {
		this.login_password = login_password;
	}

	/**
	 * Equality and hashCode depend only on login_name, so the password, uid and zlid are ignored.
	 * login_name must not be null.
	 */
	@Override
	public boolean equals(Object o) {
		LoginInfo other = (LoginInfo) o;
		if (this.login_name.equals(other.getLogin_name()))
			return true;
		else
			return false;
	}
	
	@Override
	public int hashCode() {
		return getLogin_name().hashCode();
	}

	@Override
	public int compareTo(LoginInfo another) {
		// Names are compared char by char by code value. When one name is a prefix of the other,
		// the shorter one sorts first, so "ab" comes before "abc"; equal names give 0.
		char[] c = this.login_name.toCharArray();
		char[] c1 = another.getLogin_name().toCharArray();
		for(int i=0;i<Math.min(c.length, c1.length);i++){
			if (c[i] > c1[i]) {
				return 1;
			} else if (c[i] < c1[i]) {
				return -1;
			}
		}
		return c.length - c1.length;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getZlid() {
		return zlid;
	}

	public void setZlid(String zlid) {
		this.zlid = zlid;
	}

    public String getIs_crop() {
        return this.is_crop;
    }
    public void setIs_crop(String is_crop) {
        this.is_crop = is_crop;
    }
}
