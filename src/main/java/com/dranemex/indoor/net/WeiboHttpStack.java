/*
 * Record of one request, set once in the constructor and read back through getListener and
 * getRequestType. With no equals override, two records are equal only when they are the same
 * object.
 */
package com.dranemex.indoor.net;

import java.io.Serializable;

/**
 * 一次请求的记录：请求时间、监听器、请求类型和方法名称。随Handler消息传递，按对象本身比较。
 */
public class WeiboHttpStack implements Serializable {

	private static final long serialVersionUID = 1L;

	private String time;
	private ResponseListener listener;
	private RequestType requestType;
	private String fun;

	public WeiboHttpStack(String time, ResponseListener listener, RequestType requestType, String fun) {
		this.time = time;
		this.listener = listener;
		this.requestType = requestType;
		this.fun = fun;
	}

	public ResponseListener getListener() {
		return listener;
	}

	public RequestType getRequestType() {
		return requestType;
	}
}
