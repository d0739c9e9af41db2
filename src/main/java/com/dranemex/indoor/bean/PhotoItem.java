/*
 * Describes one photo by id and file path, with a selection flag, an extra pic string and a
 * rotation angle. Equality and hashing use only the id and path, so two items for the same photo
 * match even when their selection, pic or angle differ. The constructors cover the common mixes of
 * these fields, and selection defaults to false.
 */
package com.dranemex.indoor.bean;

import java.io.Serializable;

public class PhotoItem implements Serializable{
	private static final long serialVersionUID = 8682674788506891598L;
	private int photoID;
	private String photoPath;
	private boolean select;
	private String pic;
	/**
	 * Starts at 0, and no constructor sets it, so only setAngle changes it.
	 */
	private int angle = 0;
	
	/**
	 * Only the id is set here; photoPath stays null, which equals and hashCode treat as a value of
	 * its own.
	 */
	public PhotoItem(int photoID) {
		super();
		this.photoID = photoID;
		this.select = false;
	}
	
	public PhotoItem(int photoID, String photoPath) {
		super();
		this.photoID = photoID;
		this.photoPath = photoPath;
		this.select = false;
	}
	
	public PhotoItem(int photoID, String photoPath, boolean select) {
		super();
		this.photoID = photoID;
		this.photoPath = photoPath;
		this.select = select;
	}
	
	public PhotoItem(int photoID, boolean select) {
		super();
		this.photoID = photoID;
		this.select = select;
	}
	
	
	public PhotoItem(int photoID, String photoPath, boolean select, String pic) {
		super();
		this.photoID = photoID;
		this.photoPath = photoPath;
		this.select = select;
		this.pic = pic;
	}

	/**
	 * For id 5 and a null path this gives 31 * (31 + 5) + 0 = 1116.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + photoID;
		result = prime * result
				+ ((photoPath == null) ? 0 : photoPath.hashCode());
		return result;
	}

	/**
	 * Changing select, pic or angle does not affect this result, so toggling selection keeps an
	 * item's place in a hash set.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PhotoItem other = (PhotoItem) obj;
		if (photoID != other.photoID)
			return false;
		// Two null paths count as equal, so id-only items with the same id match.
		if (photoPath == null) {
			if (other.photoPath != null)
				return false;
		} else if (!photoPath.equals(other.photoPath))
			return false;
		return true;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public int getPhotoID() {
		return photoID;
	}

	public void setPhotoID(int photoID) {
		this.photoID = photoID;
	}

	public boolean isSelect() {
		return select;
	}

	/**
	 * Safe to flip while the item sits in a set or map, since select is not part of hashCode.
	 */
	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}
	
	
}
