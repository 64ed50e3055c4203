/*
 * Read-only check-in record; all three values, including the day count, are strings.
 */
package com.bm.Njt.bean;

/**
 * 签到：连续天数、日期(yyyy-MM-dd)、头像
 */
public class QianDao {

	private String number;
	private String date;
	private String headurl;

	public String getNumber() {
		return number;
	}

	public String getDate() {
		return date;
	}

	public String getHeadurl() {
		return headurl;
	}
}
