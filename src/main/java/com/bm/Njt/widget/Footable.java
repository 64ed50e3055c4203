package com.bm.Njt.widget;

import android.graphics.Canvas;

/**
 * Footer that reports its height and draws itself onto a canvas.
 */
public interface Footable {

	public abstract int getHeight();

	public abstract boolean draw(Canvas paramCanvas, int paramInt1,
			int paramInt2, int paramInt3, int paramInt4);

}
