/*
 * Contract for a footer that reports its height and draws itself into a given rectangle of a
 * canvas.
 */
package com.bm.Njt.widget;

import android.graphics.Canvas;

public interface Footable {

	public int getHeight();

	public boolean draw(Canvas canvas, int x, int y, int width, int height);

}
