/*
 * Checked exception for failed requests; both constructors pass straight to Exception, keeping the
 * message and the optional cause.
 */
package com.dranemex.indoor.net;

/**
 * 请求失败：message为已收到的响应内容（可能为空），cause为原来的异常。
 */
public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String msg) {
		super(msg);
	}

	public WeiboException(String msg, Exception cause) {
		super(msg, cause);
	}
}
