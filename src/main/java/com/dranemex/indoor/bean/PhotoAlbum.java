/*
 * Describes one photo album: its name, cover image id, photo count as a string and its photo list.
 * It is Serializable, so every PhotoItem in bitList must also be serializable for the album to
 * serialize.
 */
package com.dranemex.indoor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：名称、封面照片ID、照片数和照片列表
 */
public class PhotoAlbum implements Serializable{
	private static final long serialVersionUID = 1L;
	private String name;		//相册名
	/**
	 * PhotoAlbumAdapter passes this id to MediaStore thumbnails. It is 0 until set.
	 */
	private int coverId;		//封面照片ID
	private String count;		//照片数
	private List<PhotoItem> bitList = new ArrayList<PhotoItem>();		//照片列表

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCoverId() {
		return coverId;
	}
	public void setCoverId(int coverId) {
		this.coverId = coverId;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public List<PhotoItem> getBitList() {
		return bitList;
	}
	public void setBitList(List<PhotoItem> bitList) {
		this.bitList = bitList;
	}

}
