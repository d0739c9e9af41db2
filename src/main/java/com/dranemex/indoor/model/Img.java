/*
 * Records an image's width and height, both 0 until set. Keeping the ratio means shownHeight =
 * shownWidth × height / width; for example, 400 by 300 shown 800 wide gives 600. An unset width of
 * 0 must be avoided as a divisor.
 */
package com.dranemex.indoor.model;

import java.io.Serializable;

/**
 * 图片尺寸，图片下载后记下，列表再次显示时按比例设置高度
 */
public class Img implements Serializable{
	private static final long serialVersionUID = 1L;
	private int width;			//图片宽度
	private int height;			//图片高度

	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}

}
