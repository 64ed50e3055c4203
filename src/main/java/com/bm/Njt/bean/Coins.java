/*
 * Holds the user's coin balance as a string.
 */
package com.bm.Njt.bean;

/**
 * 用户金币
 */
public class Coins {

	private String coin;

	public String getCoin() {
		return coin;
	}
}
