/*
 * Static device queries for the IMEI and the OS release string, plus an instance helper that hides
 * the soft keyboard for an EditText.
 */
package com.bm.frame.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class DeviceUtil {
	
	public static String getIMEI(Context ctx){
		if(ctx == null){
			return "";
		}else{
			TelephonyManager telephonyManager = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId needs the READ_PHONE_STATE permission and may return null.
			return telephonyManager.getDeviceId();
		}
	}
	
	public static String getSysVersion(){
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * 关闭编辑框的输入键盘
	 */
	public void hideKeyboard(Context ctx,EditText et) {
		// Does nothing for a null EditText; ctx must be non-null once et is set.
		if(et!=null){
			InputMethodManager imm = (InputMethodManager) ctx
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}
	
}
