/*
 * Holds app-wide state in one mutable object: screen size, the cache directory, login info, a
 * login-changed flag, HTTP cookies, a person header and the device description. Every field is
 * exposed through a plain getter and setter, with no validation and no synchronization. exit()
 * clears only the three login-bound values (login info, person header, cookies). Screen size,
 * cache path, device and both flags keep their values across a logout.
 */
package com.dranemex.indoor.manager;

import com.dranemex.indoor.bean.Device;
import com.dranemex.indoor.bean.LoginInfo;
import com.dranemex.indoor.model.PersionHeader;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 全局信息管理类
 */
public class GlobalInfoManager {
	
	
	private int screenWidth;
	private int screenHeight;
	
	/** SD卡缓存目录 */
	private String cachePath;
	/** 登录信息 */
	private LoginInfo loginInfo;
	/**登录是否改变了*/
	private boolean hasLoginChange = false;
	/**
	 * Stays null until setCookies is called, and exit() returns it to null, so readers must allow
	 * a null list.
	 */
	private List<Cookie> cookies;
	
	private PersionHeader personHeader;
	
	/**
	 * Only the setter changes this flag; nothing in this class sets it on its own when fields are
	 * filled in.
	 */
	private boolean hasInit = false;
	public boolean isHasInit() {
		return hasInit;
	}

	public void setHasInit(boolean hasInit) {
		this.hasInit = hasInit;
	}

	public boolean isHasLoginChange() {
		return hasLoginChange;
	}

	public void setHasLoginChange(boolean hasLoginChange) {
		this.hasLoginChange = hasLoginChange;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public String getCachePath() {
		return cachePath;
	}

	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device device) {
		this.device = device;
	}

	private Device device;
	

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public PersionHeader getPersonHeader() {
		return personHeader;
	}

	public void setPersonHeader(PersionHeader personHeader) {
		this.personHeader = personHeader;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public void setLoginInfo(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	/**
	 * hasLoginChange is not touched here, so a caller that wants the change noticed after logout
	 * must set it separately.
	 */
	public void exit(){
		this.loginInfo=null;
		this.personHeader=null;
		this.cookies=null;
	}
	
	public List<Cookie> getCookies() {
		return cookies;
	}

	public void setCookies(List<Cookie> cookies) {
		this.cookies = cookies;
	}
	
	
}
