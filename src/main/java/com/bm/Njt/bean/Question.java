/*
 * Question summary whose server values are read-only strings. Only the selection flag has a
 * setter, and it starts false.
 */
package com.bm.Njt.bean;

/**
 * 问题
 */
public class Question {

	private String quesId;
	private String content;
	private String payCoins;
	private String createtime;
	/** 列表中是否选中 */
	private boolean isChicel;

	public String getQuesId() {
		return quesId;
	}

	public String getContent() {
		return content;
	}

	public String getPayCoins() {
		return payCoins;
	}

	public String getCreatetime() {
		return createtime;
	}

	public boolean isChicel() {
		return isChicel;
	}

	public void setIsChicel(boolean isChicel) {
		this.isChicel = isChicel;
	}
}
