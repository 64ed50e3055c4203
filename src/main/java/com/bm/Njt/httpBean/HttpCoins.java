/*
 * Response wrapper carrying a list of Coins items alongside HttpBase's shared fields.
 */
package com.bm.Njt.httpBean;

import com.bm.Njt.bean.Coins;

import java.util.List;

public class HttpCoins extends HttpBase{

	private List<Coins> data;

	public List<Coins> getData() {
		return data;
	}

	public void setData(List<Coins> data) {
		this.data = data;
	}
	
}
