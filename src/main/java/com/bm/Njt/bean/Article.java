/*
 * Read-only article summary. Praise and comment counts are held as strings, so callers get text
 * rather than numbers.
 */
package com.bm.Njt.bean;

/**
 * 文章
 */
public class Article {

	private String artiId;
	private String artiTitle;
	private String userNickname;
	private String praiseCount;
	private String commentCount;

	public String getArtiId() {
		return artiId;
	}

	public String getArtiTitle() {
		return artiTitle;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public String getCommentCount() {
		return commentCount;
	}
}
