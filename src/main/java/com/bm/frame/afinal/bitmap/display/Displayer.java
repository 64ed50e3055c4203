/*
 * Two callbacks that show a bitmap on a view: one after a load completes, using a display config,
 * one after a failure.
 */
package com.bm.frame.afinal.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

import com.bm.frame.afinal.bitmap.core.BitmapDisplayConfig;

public interface Displayer {
	public void loadCompletedisplay(View view, Bitmap bitmap,
			BitmapDisplayConfig config);

	public void loadFailDisplay(View view, Bitmap bitmap);
}
