/*
 * Wraps an LruCache whose size is measured in bitmap bytes rather than in entries. The least
 * recently used bitmaps are evicted once the total passes maxBytes.
 */
package com.bm.frame.afinal.bitmap.core;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 以字节数为上限的内存图片缓存
 */
public class BaseMemoryCache implements IMemoryCache {
	private final LruCache<String, Bitmap> cache;

	public BaseMemoryCache(int maxBytes) {
		cache = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Example: a 100x100 ARGB_8888 bitmap counts as 40000 bytes.
				return value.getByteCount();
			}
		};
	}

	@Override
	public void put(String key, Bitmap value) {
		cache.put(key, value);
	}

	@Override
	public Bitmap get(String key) {
		return cache.get(key);
	}

	@Override
	public void remove(String key) {
		cache.remove(key);
	}

	@Override
	public void evictAll() {
		cache.evictAll();
	}
}
