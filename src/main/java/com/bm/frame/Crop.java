/*
 * Holder for one followed crop: the user id, the crop id and the crop name, filled through
 * setters.
 */
package com.bm.frame;

/**
 * 用户关注的作物
 */
public class Crop {
	private int userId;
	private String cropId;
	private String cropName;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setCropId(String cropId) {
		this.cropId = cropId;
	}

	public void setCropName(String cropName) {
		this.cropName = cropName;
	}
}
