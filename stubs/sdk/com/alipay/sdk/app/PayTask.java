/*
 * Stand-in for Alipay's payment SDK (no payment service here): every payment ends unpaid, as a user who
 * leaves the cashier would (resultStatus 6001). Only a test may mark the next payment paid, by code among
 * the tests.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** Pays an order; answers "resultStatus={…};memo={…};result={…}". */
	public String pay(String orderInfo, boolean showLoading) {
		boolean done = paid;
		paid = false;
		return done ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
				: "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
