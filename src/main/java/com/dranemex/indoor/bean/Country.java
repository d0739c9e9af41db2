/*
 * Holds one selectable country as a name and a display value; only the value can be read back.
 */
package com.dranemex.indoor.bean;

/**
 * 国家（发布作品时选择常去国家）
 */
public class Country {
	private String name;		//国家名
	private String value;		//显示的值

	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

}
