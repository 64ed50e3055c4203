/*
 * Region holder with an id and a name, read only through getters.
 */
package com.bm.Njt.bean;

/**
 * 地区
 */
public class Adress {

	private String addrId;
	private String addrName;

	public String getAddrId() {
		return addrId;
	}

	public String getAddrName() {
		return addrName;
	}
}
