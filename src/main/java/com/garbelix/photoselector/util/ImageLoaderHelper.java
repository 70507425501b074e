package com.garbelix.photoselector.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The picker's thumbnail cache, made once per process and sized to an eighth of the heap.
 */
public class ImageLoaderHelper {
    private static LruCache<String, Bitmap> cache;

    public static synchronized void initImageLoader(Context context) {
        if (cache != null) {
            return;
        }
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }
}
