/*
 * Response wrapper carrying a list of CollectPageUser items alongside HttpBase's fields, with a
 * getter and setter.
 */
package com.bm.Njt.httpBean;

import com.bm.Njt.bean.CollectPageUser;

import java.util.List;

public class HttpCollectPageUser extends HttpBase{

	private List<CollectPageUser> data;

	public List<CollectPageUser> getData() {
		return data;
	}

	public void setData(List<CollectPageUser> data) {
		this.data = data;
	}
	
}
