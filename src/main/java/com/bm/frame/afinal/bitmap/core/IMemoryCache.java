/*
 * String-keyed in-memory bitmap cache contract: put, get, remove one entry, or evict all.
 */
package com.bm.frame.afinal.bitmap.core;

import android.graphics.Bitmap;

public interface IMemoryCache {

    public void put(String key, Bitmap value);

    public Bitmap get(String key);

    public void remove(String key);

    public void evictAll();
}
