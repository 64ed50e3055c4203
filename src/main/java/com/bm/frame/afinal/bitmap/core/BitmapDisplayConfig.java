/*
 * Holds the bitmap shown when a download fails. SimpleDisplayer leaves the view unchanged when
 * this is null.
 */
package com.bm.frame.afinal.bitmap.core;

import android.graphics.Bitmap;

/**
 * 显示图片的设置：下载失败时显示的图片
 */
public class BitmapDisplayConfig {
	private Bitmap loadfailBitmap;

	public Bitmap getLoadfailBitmap() {
		return loadfailBitmap;
	}
}
