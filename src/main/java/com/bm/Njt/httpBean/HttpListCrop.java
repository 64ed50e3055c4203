/*
 * Response wrapper carrying a list of Crop items alongside HttpBase's shared fields.
 */
package com.bm.Njt.httpBean;

import com.bm.Njt.bean.Crop;

import java.util.List;

public class HttpListCrop extends HttpBase{

	private List<Crop> data;

	public List<Crop> getData() {
		return data;
	}

	public void setData(List<Crop> data) {
		this.data = data;
	}
	
}
