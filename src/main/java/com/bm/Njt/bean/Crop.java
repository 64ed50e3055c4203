/*
 * Category name plus its crops, which P814_ZuoWuErAdapte lists and toggles.
 */
package com.bm.Njt.bean;

import java.util.List;

/**
 * 作物分类及其作物
 */
public class Crop {

	private String cateName;
	private List<Croper> listCropDto;

	public String getCateName() {
		return cateName;
	}

	public List<Croper> getListCropDto() {
		return listCropDto;
	}
}
