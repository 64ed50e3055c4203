package com.bm.Njt.httpBean;

/**
 * 接口返回的公共部分：state 为 "1" 表示成功，msg 为提示；data 由子类声明
 */
public class HttpBase {

	private String state;
	private String msg;

	public String getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}
}
