package com.bm.Njt.httpBean;

import java.util.List;

import com.bm.Njt.bean.Record;

/**
 * 交易记录列表
 */
public class HttpRecord extends HttpBase {

	private List<Record> data;

	public List<Record> getData() {
		return data;
	}
}
