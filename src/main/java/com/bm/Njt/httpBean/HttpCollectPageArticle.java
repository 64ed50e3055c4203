/*
 * Response wrapper carrying a list of CollectPageArticle items alongside HttpBase's fields, with a
 * getter and setter.
 */
package com.bm.Njt.httpBean;

import com.bm.Njt.bean.CollectPageArticle;

import java.util.List;

public class HttpCollectPageArticle extends HttpBase{

	private List<CollectPageArticle> data;

	public List<CollectPageArticle> getData() {
		return data;
	}

	public void setData(List<CollectPageArticle> data) {
		this.data = data;
	}
	
}
