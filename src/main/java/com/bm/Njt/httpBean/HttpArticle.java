package com.bm.Njt.httpBean;

import java.util.List;

import com.bm.Njt.bean.Article;

/**
 * 文章列表
 */
public class HttpArticle extends HttpBase {

	private List<Article> data;

	public List<Article> getData() {
		return data;
	}
}
