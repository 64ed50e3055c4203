/*
 * Holds only the order id returned for a recharge.
 */
package com.bm.Njt.bean;

/**
 * 充值订单
 */
public class Createorder {

	private String orderId;

	public String getOrderId() {
		return orderId;
	}
}
