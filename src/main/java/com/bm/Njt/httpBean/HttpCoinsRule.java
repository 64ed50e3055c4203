/*
 * Response wrapper carrying a list of CoinsRule items alongside HttpBase's shared fields.
 */
package com.bm.Njt.httpBean;

import com.bm.Njt.bean.CoinsRule;

import java.util.List;

public class HttpCoinsRule extends HttpBase{

	private List<CoinsRule> data;

	public List<CoinsRule> getData() {
		return data;
	}

	public void setData(List<CoinsRule> data) {
		this.data = data;
	}
	
}
