/*
 * Response wrapper carrying a list of QianDao items alongside HttpBase's shared fields.
 */
package com.bm.Njt.httpBean;

import com.bm.Njt.bean.QianDao;

import java.util.List;

/**
 * 签到
 *
 */
public class HttpLqianDao extends HttpBase {
	private List<QianDao> data;

	public List<QianDao> getData() {
		return data;
	}

	public void setData(List<QianDao> data) {
		this.data = data;
	}

}
