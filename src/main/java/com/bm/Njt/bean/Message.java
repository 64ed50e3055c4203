/*
 * Read-only system message. P14_MyXiTongAdapte compares isview with the string "1" and relies on
 * object identity, since no equals is defined.
 */
package com.bm.Njt.bean;

/**
 * 系统消息；isview 为 "1" 表示已读
 */
public class Message {

	private String msgid;
	private String title;
	private String content;
	private String createtime;
	private String isview;

	public String getMsgid() {
		return msgid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getIsview() {
		return isview;
	}
}
