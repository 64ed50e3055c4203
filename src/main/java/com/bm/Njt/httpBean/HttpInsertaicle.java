package com.bm.Njt.httpBean;

import java.util.List;

/**
 * 发布文章：data[0] 为新文章的 id
 */
public class HttpInsertaicle extends HttpBase {

	private List<String> data;

	public List<String> getData() {
		return data;
	}
}
