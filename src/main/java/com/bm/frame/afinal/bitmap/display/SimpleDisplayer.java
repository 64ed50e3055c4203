/*
 * Sets bitmaps on the target, which must be an ImageView because it is cast to one. On failure, a
 * null bitmap leaves whatever the view already shows.
 */
package com.bm.frame.afinal.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bm.frame.afinal.bitmap.core.BitmapDisplayConfig;

/**
 * 把图片设到 ImageView 上
 */
public class SimpleDisplayer implements Displayer {

	@Override
	public void loadCompletedisplay(View view, Bitmap bitmap, BitmapDisplayConfig config) {
		((ImageView) view).setImageBitmap(bitmap);
	}

	@Override
	public void loadFailDisplay(View view, Bitmap bitmap) {
		if (bitmap != null) {
			((ImageView) view).setImageBitmap(bitmap);
		}
	}
}
