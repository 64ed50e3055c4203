package com.bm.Njt.bean;

/**
 * 系统消息
 */
public class MessaGe {

	private String msgid;

	public String getMsgid() {
		return msgid;
	}
}
