/*
 * Wraps one shared Baidu LocationClient. The first start call creates and configures it with the
 * given listener, later calls reuse it, and stopLocation stops it but keeps the instance. Because
 * init runs only while mLocationClient is null, a listener passed on any later call is never
 * registered. The start calls do not start the client again when it is already running.
 */
package com.bm.frame.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class MapUtil {

	/**
	 * Stays null until the first startLocation call and is never reset, so a restart after
	 * stopLocation reuses the same client and listener.
	 */
	public static LocationClient mLocationClient = null;

	private static void init(Context context, BDLocationListener listener) {
		// 声明LocationClient类
		mLocationClient = new LocationClient(context);
		// 注册监听函数
		mLocationClient.registerLocationListener(listener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
		// The interval is 1500 ms; the three-argument startLocation later changes it through
		// getLocOption.
		option.setScanSpan(1500);// 设置发起定位请求的间隔
		option.setIsNeedAddress(true);// 设置需要地址信息
		option.setNeedDeviceDirect(false);// 设置不需要设备方向结果
		option.setOpenGps(true);// 设置使用gps

		mLocationClient.setLocOption(option);

	}

	/**
	 * 开启百度定位
	 * 
	 * @param context
	 *            上下文
	 * @param listener
	 *            定位结果监听
	 */
	public static void startLocation(Context context, BDLocationListener listener) {
		if (mLocationClient == null) {
			init(context, listener);
		}
		// start and requestLocation run only when the client is not already started, so repeated
		// calls are no-ops.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
	}

	/**
	 * 开启百度定位
	 * 
	 * @param context
	 *            上下文
	 * @param listener
	 *            定位结果监听
	 * @param delay
	 *            定位请求间隔
	 */
	public static void startLocation(Context context, BDLocationListener listener, int delay) {
		if (mLocationClient == null) {
			init(context, listener);
		}
		// The new interval is applied even when the client is already running; only the start step
		// is skipped.
		mLocationClient.getLocOption().setScanSpan(delay);
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
	}

	/**
	 * 关闭百度定位
	 */
	public static void stopLocation() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

}
