/*
 * Pairs the category list with a flag saying some category has new items. The list has no default
 * and can be null, and hasNew is false until set.
 */
package com.dranemex.indoor.model;

import java.util.List;

/**
 * 分类列表及是否有分类出现新项目
 */
public class CategoryData {
	private List<Category> categorys;	//分类列表
	private boolean hasNew;				//是否有新项目

	public List<Category> getCategorys() {
		return categorys;
	}
	public void setCategorys(List<Category> categorys) {
		this.categorys = categorys;
	}
	public boolean isHasNew() {
		return hasNew;
	}
	public void setHasNew(boolean hasNew) {
		this.hasNew = hasNew;
	}

}
