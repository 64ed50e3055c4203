/*
 * Crop with an id and a name; ischeck is the only mutable field and starts false until
 * P814_ZuoWuErAdapte toggles it.
 */
package com.bm.Njt.bean;

/**
 * 一种作物，可选中
 */
public class Croper {

	private String cropId;
	private String cropName;
	private boolean ischeck;

	public String getCropId() {
		return cropId;
	}

	public String getCropName() {
		return cropName;
	}

	public boolean isIscheck() {
		return ischeck;
	}

	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
