/*
 * Unread count, held as a string rather than a number.
 */
package com.bm.Njt.bean;

/**
 * 未读消息数
 */
public class MsgNum {

	private String num;

	public String getNum() {
		return num;
	}
}
