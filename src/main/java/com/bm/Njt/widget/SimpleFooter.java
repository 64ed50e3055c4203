/*
 * Draws the load-more footer as one filled circle centred in the area it is given. The footer's
 * own height is fixed at 50 density-independent pixels.
 */
package com.bm.Njt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 列表底部的加载更多提示：一个圆点
 */
public class SimpleFooter implements Footable {
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int height;

	public SimpleFooter(Context context) {
		// Example: at density 2.0 the height is 100 pixels; the int cast drops any fraction.
		height = (int) (50 * context.getResources().getDisplayMetrics().density);
		circlePaint.setColor(0xff33bbee);
	}

	public void setCircleColor(int color) {
		circlePaint.setColor(color);
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public boolean draw(Canvas canvas, int x, int y, int width, int height) {
		canvas.drawCircle(x + width / 2f, y + height / 2f, height / 6f, circlePaint);
		return false;
	}
}
