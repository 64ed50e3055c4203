package com.bm.Njt.httpBean;

import java.util.List;

import com.bm.Njt.bean.Question;

/**
 * 问题列表；rows 为总数
 */
public class HttpQuestion extends HttpBase {

	private List<Question> data;
	private int rows;

	public int getRows() {
		return rows;
	}

	public List<Question> getData() {
		return data;
	}
}
