/*
 * Draws the pull-to-refresh header as a circle followed by a status line. stateChange records a
 * state and an optional message, draw renders the text for that state, and toastResultInOtherWay
 * can show the same text as a toast once a load has succeeded or failed.
 */
package com.bm.Njt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.Toast;

/**
 * 列表顶部的刷新提示：一个圆点和状态文字
 */
public class SimpleHeader implements Headable {
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int height;
	private int state = STATE_REST;
	private String message;

	public SimpleHeader(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Example: at density 2.0 the header is 100 pixels tall and the text size is 28 pixels.
		height = (int) (50 * density);
		textPaint.setTextSize(14 * density);
		textPaint.setColor(0xff666666);
		circlePaint.setColor(0xff33bbee);
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
	}

	public void setCircleColor(int color) {
		circlePaint.setColor(color);
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public boolean draw(Canvas canvas, int x, int y, int width, int height) {
		float cy = y + height / 2f;
		// The circle sits in a square at the left edge whose side equals the height, and the text
		// starts just after that square. Adding a third of the text size to the centre line brings
		// the baseline near the middle.
		canvas.drawCircle(x + height / 2f, cy, height / 6f, circlePaint);
		canvas.drawText(text(), x + height, cy + textPaint.getTextSize() / 3, textPaint);
		return false;
	}

	/** 当前状态的文字 */
	private String text() {
		switch (state) {
		case STATE_PULL:
			return "下拉刷新";
		case STATE_RELEASE:
			return "松开刷新";
		case STATE_LOADING:
			return "加载中...";
		case STATE_SUCCESS:
			return message == null ? "加载成功" : message;
		case STATE_FAIL:
			return message == null ? "加载失败" : message;
		default:
			return "";
		}
	}

	@Override
	public void stateChange(int state, String message) {
		this.state = state;
		this.message = message;
	}

	@Override
	public void toastResultInOtherWay(Context context, int state) {
		// The state argument only decides whether a toast appears; its text comes from the state
		// and message last recorded by stateChange.
		if (state == STATE_SUCCESS || state == STATE_FAIL) {
			Toast.makeText(context, text(), Toast.LENGTH_SHORT).show();
		}
	}
}
