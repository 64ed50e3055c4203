/*
 * Shows a URL through universal-image-loader, with one drawable resource for the loading,
 * empty-URI and failed states. Options are rebuilt on every call, and ImageLoader must already be
 * initialised, as FinalBitmap.initImageLoader does.
 */
package com.bm.frame.util.imageUrlLoad;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 异步显示网络图片，加载中和失败时显示默认图
 */
public class AsynImageLoader {

	public void showImageAsyn(ImageView imageView, String url, int defaultRes) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
