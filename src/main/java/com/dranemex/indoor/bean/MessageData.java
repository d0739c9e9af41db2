/*
 * Holds the unread private-message count and the message list. The list starts empty rather than
 * null, but setMessage can replace it with null.
 */
package com.dranemex.indoor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信列表
 */
public class MessageData {
	private int newCount;		//未读私信数
	private List<Message> message = new ArrayList<Message>();		//私信列表

	public int getNewCount() {
		return newCount;
	}
	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}
	public List<Message> getMessage() {
		return message;
	}
	public void setMessage(List<Message> message) {
		this.message = message;
	}

}
