/*
 * Shows loading spinners, toasts and alerts from any Context and keeps them in static fields, so
 * only the latest loading dialog and the latest custom alert are tracked. Each showLoading first
 * dismisses a loading dialog that is still showing and then replaces the field, which lets
 * dismissLoading close the newest one without a reference. The alert helpers either build a
 * standard AlertDialog with a 确定 button or show an AlertDialog whose window content is swapped for
 * the frame_my_alert layout.
 */
package com.bm.frame.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnetro.R;

public class DialogUtil {
	/**
	 * Holds the most recent loading dialog; any earlier one still showing is dismissed before it
	 * is replaced.
	 */
	private static ProgressDialog dialog;
	private static Toast toast;
	private static AlertDialog myAlert;
	private static AlertDialog.Builder alert;
	/**
	 * 展示加载中...
	 * @param context
	 */
	public static void showLoading(Context context){
		showLoading(context, "请等待...");
	}
	/**
	 * 展示自定义提示文字
	 * @param context 上下文
	 * @param str 提示文字
	 */
	public static void showLoading(Context context,String str){
        if (dialog != null && dialog.isShowing()){
        	dismissLoading();
        }
		dialog = new ProgressDialog(context);
		dialog.setMessage(str);
		// Touches outside do not close it, but the dialog can still be cancelled in other ways,
		// such as the back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	/**
	 * 展示自定义标题和提示文字
	 * @param context 上下文
	 * @param title 标题
	 * @param mes 提示文字
	 */
	public static void showLoading(Context context,String title,String mes){
        if (dialog != null && dialog.isShowing()){
        	dismissLoading();
        }
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setTitle(title);
		dialog.setMessage(mes);
		// Uses the spinner style with setIndeterminate(false); no progress value is ever set here.
		dialog.setIndeterminate(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	/**
	 * 关闭展示加载中
	 */
	public static void dismissLoading(){
        // Does nothing when no dialog exists or the current one is already hidden.
        if (dialog != null && dialog.isShowing()){
        	dialog.dismiss();
        }
	}
	/**
	 * 展示自定义文字提示
	 * @param context 上下文
	 * @param mes 提示文字
	 */
	public static void showToast(Context context,String mes){
		// Each call makes a new toast; the field keeps only the latest one.
		toast = Toast.makeText(context, mes, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * 默认alert基础形式
	 * @param context
	 * @param title
	 * @param mes
	 * @param listener
	 */
	public static void defaultAlertShow (Context context,String title,String mes,DialogInterface.OnClickListener listener){
		alert = new AlertDialog.Builder(context);
		if(title!=null){
			alert.setTitle(title);
		}
		if(mes!=null){
			alert.setMessage(mes);
		}
		// Both branches add the 确定 button, and AlertDialog closes itself when that button is
		// clicked, so the empty listener only keeps a handler attached.
		if(listener!=null){
			alert.setPositiveButton("确定",listener);
		}else{
			alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					
				}
			});
		}
		alert.show();
	}
	
	

	public static void myAlertShow (Context context, String title, String mes, View.OnClickListener listener) {
		myAlert = new AlertDialog.Builder(context).create();
		// show() runs before setContentView, so the dialog's window exists when the custom layout
		// replaces its content.
		myAlert.show();
		Window window = myAlert.getWindow();
		window.setContentView(R.layout.frame_my_alert);
		TextView alertTitle = (TextView) window.findViewById(R.id.frame_alert_title);
		TextView alertMsg = (TextView) window.findViewById(R.id.frame_alert_msg);
		TextView alertBtn = (TextView) window.findViewById(R.id.frame_alert_btn);
		if (title != null) {
			alertTitle.setText(title);
		}
		if (mes != null) {
			alertMsg.setText(mes);
		}
		// A supplied listener replaces the default cancel action, so the button then runs only the
		// caller's code.
		if (listener != null) {
			alertBtn.setOnClickListener(listener);
		} else {
			alertBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myAlert.cancel();
				}
			});
		}
	}
	
	/**
	 * Same layout as the four-argument version, but the title text is left as laid out and the
	 * button always cancels the alert.
	 */
	public static void myAlertShow (Context context, String mes) {
		myAlert = new AlertDialog.Builder(context).create();
		myAlert.show();
		Window window = myAlert.getWindow();
		window.setContentView(R.layout.frame_my_alert);
		TextView alertMsg = (TextView) window.findViewById(R.id.frame_alert_msg);
		TextView alertBtn = (TextView) window.findViewById(R.id.frame_alert_btn);
		if (mes != null) {
			alertMsg.setText(mes);
		}
		alertBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myAlert.cancel();
			}
		});
	}
}
