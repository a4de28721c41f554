/*
 * Static helpers for emptiness checks over many container types and for detecting the main thread.
 * The Object overload tests types in a fixed order: null, text, arrays, collections, maps, the
 * Android sparse arrays, Rect and RectF. For anything else it falls back to the object's toString.
 * The List and RectF overloads are chosen at compile time when the static type matches, and the
 * RectF overload uses a different rule from the Object path.
 */
package com.galnolia.HTREngines.shape.utils;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ShapeUtil {
    public static final String TAG = "ShapeUtil";

    /**
     * 判断一组数据是否为空
     *
     * @param object, 代表一组数据, String, Array, Collection, Map...
     * @return true:为空; false:不为空
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }

        // Text is trimmed first, so "   " counts as empty.
        if (object instanceof CharSequence) {//String
            return object.toString().trim().length() == 0;
        }

        if (object.getClass().isArray()) {
            return Array.getLength(object) == 0;
        }

        if (object instanceof Collection) {
            return ((Collection) object).isEmpty();
        }

        if (object instanceof Map) {
            return ((Map) object).isEmpty();
        }

        if (object instanceof SparseArray) {
            return ((SparseArray) object).size() == 0;
        }

        if (object instanceof SparseBooleanArray) {
            return ((SparseBooleanArray) object).size() == 0;
        }

        if (object instanceof SparseIntArray) {
            return ((SparseIntArray) object).size() == 0;
        }

        if (object instanceof SparseLongArray) {
            return ((SparseLongArray) object).size() == 0;
        }

        if (object instanceof LongSparseArray) {
            return ((LongSparseArray) object).size() == 0;
        }

        if (object instanceof Rect) {
            return ((Rect) object).isEmpty();
        }

        if (object instanceof RectF) {
            return ((RectF) object).isEmpty();
        }

        // Any other type counts as empty when its toString is blank after trimming.
        return object.toString().trim().isEmpty();
    }

    public static boolean isMainThread() {
        // True only on the thread that owns the main Looper, which is the UI thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    /**
     * With objects typed as List, this call resolves to isEmpty(List), not the Object version.
     */
    public static boolean isNotEmpty(List<?> objects) {
        return !isEmpty(objects);
    }

    /**
     * Resolves to isEmpty(RectF), so the width-and-height rule applies, not RectF.isEmpty.
     */
    public static boolean isNotEmpty(RectF object) {
        return !isEmpty(object);
    }

    public static boolean isEmpty(List<?> strings) {
        if (strings == null) {
            return true;
        }
        return strings.isEmpty();
    }

    public static boolean isEmpty(RectF object) {
        if (object == null) {
            return true;
        }
        // Empty only when both sides are zero: a 10 by 0 rect gives false here, while the Object
        // path's RectF.isEmpty would return true.
        return object.width() == 0 && object.height() == 0;
    }
}
