/*
 * An LruCache of thumbnail entries whose capacity is counted in bitmap bytes. Entries without a
 * bitmap weigh zero.
 */
package com.nearme.note.view;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache extends LruCache<String, ThumbnailFactory.CacheInfo> {
    @Override // android.util.LruCache
    public int sizeOf(String str, ThumbnailFactory.CacheInfo cacheInfo) {
        Bitmap bitmap;
        if (cacheInfo == null || (bitmap = cacheInfo.bmp) == null) {
            return 0;
        }
        return bitmap.getByteCount();
    }

    /**
     * The byte budget is i2, because sizeOf reports bytes.
     */
    public BitmapCache(int i2) {
        super(i2);
    }
}
