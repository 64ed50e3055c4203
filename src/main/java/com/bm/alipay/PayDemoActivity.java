/*
 * Pays an order through the Alipay SDK and then opens the result page. doPay builds the order
 * string on the caller's thread and runs the blocking PayTask.pay on a new thread. It then posts
 * the outcome to the main looper, where the result activity is started.
 */
package com.bm.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.bm.Njt.activity.P122_Activity;
import com.bm.frame.HttpServer;

/**
 * 支付宝充值：生成订单信息，在后台线程调用 PayTask 支付，然后打开交易结果页（成功 "success"，否则 "fair"）
 */
public class PayDemoActivity {
	/** 支付宝返回：支付成功 */
	private static final String PAY_SUCCESS = "9000";
	private final Activity activity;
	private final boolean showLoading;

	public PayDemoActivity(Activity activity, boolean showLoading) {
		this.activity = activity;
		this.showLoading = showLoading;
	}

	/**
	 * @param orderId 订单号
	 * @param subject 商品名称
	 * @param body    商品描述
	 * @param price   金额（元）
	 */
	public void doPay(String orderId, String subject, String body, String price) {
		final String orderInfo = getOrderInfo(orderId, subject, body, price);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo, showLoading);
				handler.post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(activity, P122_Activity.class);
						// The outcome is a substring test: a result containing resultStatus={9000}
						// gives "success", and any other text gives "fair".
						intent.putExtra("result", result.contains("resultStatus={" + PAY_SUCCESS + "}") ? "success" : "fair");
						activity.startActivity(intent);
					}
				});
			}
		}).start();
	}

	private String getOrderInfo(String orderId, String subject, String body, String price) {
		// Every value is wrapped in double quotes and joined with &, for example
		// out_trade_no="A1"&subject="..."; values are inserted exactly as given.
		return "out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\""
				+ price + "\"&notify_url=\"" + HttpServer.notify_URL + "\"&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}
}
