/*
 * Holds a reminder list and a count. The count is stored separately and is not derived from
 * reminds.size(), and the list starts empty rather than null.
 */
package com.dranemex.indoor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒列表
 */
public class RemindData {
	private int count;		//提醒总数
	private List<Remind> reminds = new ArrayList<Remind>();		//提醒列表

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public List<Remind> getReminds() {
		return reminds;
	}
	public void setReminds(List<Remind> reminds) {
		this.reminds = reminds;
	}

}
