package com.bm.Njt.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalnetro.R;

/**
 * 带标题、内容、确定和取消按钮的对话框
 */
public class ConfirmDialog extends Dialog {

	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	private ClickListenerInterface clickListener;

	public ConfirmDialog(Context context, String title, String confirmText, View content) {
		super(context);
		setContentView(R.layout.dialog_confirm);
		((TextView) findViewById(R.id.confirm_title)).setText(title);
		((FrameLayout) findViewById(R.id.confirm_content)).addView(content);
		TextView confirm = (TextView) findViewById(R.id.confirm_ok);
		confirm.setText(confirmText);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.doConfirm();
				}
			}
		});
		findViewById(R.id.confirm_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.doCancel();
				}
			}
		});
	}

	public void setClicklistener(ClickListenerInterface clickListener) {
		this.clickListener = clickListener;
	}
}
