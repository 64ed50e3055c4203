/*
 * Loads images into ImageViews using a memory cache and a three-thread download pool. display tags
 * the view with its URI and serves a cached bitmap at once. Otherwise it downloads and decodes in
 * the pool and posts the result to the main thread. While paused, loads wait in pending until
 * onResume runs them. The pool and the cache are static, so every instance shares them.
 */
package com.bm.frame.afinal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bm.frame.afinal.bitmap.core.BaseMemoryCache;
import com.bm.frame.afinal.bitmap.core.BitmapDisplayConfig;
import com.bm.frame.afinal.bitmap.core.IMemoryCache;
import com.bm.frame.afinal.bitmap.display.Displayer;
import com.bm.frame.afinal.bitmap.display.SimpleDisplayer;
import com.bm.frame.afinal.bitmap.download.Downloader;
import com.bm.frame.afinal.bitmap.download.SimpleDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 网络图片显示：下载（后台线程）、内存缓存、显示；界面暂停时新的图片等到恢复再加载
 */
public class FinalBitmap {
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * The limit is 8 MiB of bitmap bytes, as counted by BaseMemoryCache.
	 */
	private static final IMemoryCache memoryCache = new BaseMemoryCache(8 * 1024 * 1024);
	private final Downloader downloader = new SimpleDownloader();
	private final Displayer displayer = new SimpleDisplayer();
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Runnable> pending = new ArrayList<Runnable>();
	private boolean paused;

	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		initImageLoader(context);
		return new FinalBitmap();
	}

	/**
	 * 界面显示图片前初始化一次 universal-image-loader
	 */
	public static void initImageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public void display(final ImageView imageView, final String uri) {
		if (imageView == null || uri == null) {
			return;
		}
		// The tag records the URI this view wants now; a later display call on the same view
		// overwrites it.
		imageView.setTag(uri);
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			displayer.loadCompletedisplay(imageView, cached, config);
			return;
		}
		Runnable load = new Runnable() {
			@Override
			public void run() {
				executor.execute(new Runnable() {
					@Override
					public void run() {
						byte[] data = downloader.download(uri);
						final Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Example: a recycled row asks for A, then asks for B before A
								// arrives. The tag is then B, so A's bitmap is dropped.
								if (!uri.equals(imageView.getTag())) {
									return;
								}
								// A failed download or undecodable data shows the config's fail
								// bitmap and caches nothing, so the next display of that URI
								// downloads again.
								if (bitmap == null) {
									displayer.loadFailDisplay(imageView, config.getLoadfailBitmap());
								} else {
									memoryCache.put(uri, bitmap);
									displayer.loadCompletedisplay(imageView, bitmap, config);
								}
							}
						});
					}
				});
			}
		};
		if (paused) {
			pending.add(load);
		} else {
			load.run();
		}
	}

	public void onResume() {
		paused = false;
		for (Runnable r : pending) {
			r.run();
		}
		// Cleared after the loop so each queued load runs exactly once.
		pending.clear();
	}

	public void onPause() {
		paused = true;
	}

	public void onDestroy() {
		pending.clear();
		// The cache is static, so this empties it for all instances, not just this one.
		memoryCache.evictAll();
	}
}
