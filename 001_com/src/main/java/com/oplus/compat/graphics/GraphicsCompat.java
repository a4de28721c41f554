package com.oplus.compat.graphics;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.CompatUtils;

/**
 * 图形相关兼容内容
 */
public final class GraphicsCompat {
    /**
     * Returns an immutable version of this {@link Bitmap}.
     *
     * @return 此bitmap的不可变版本
     */
    @SuppressLint("NewApi")
    @RequiresApi(api = 31)
    public static Bitmap toShared(Bitmap bitmap) {
        // initializes CompatUtils
        String authority = CompatUtils.AUTHORITY;
        // Requires a non-null bitmap; a null argument throws NullPointerException.
        return bitmap.asShared();
    }

}
