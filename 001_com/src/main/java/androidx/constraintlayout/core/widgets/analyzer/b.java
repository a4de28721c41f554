package androidx.constraintlayout.core.widgets.analyzer;

import android.util.Log;

import java.util.List;

/**
 * Shared helpers for list access and log messages.
 */
public final class b {
    private b() {
    }

    /** The element [fromEnd] places from the end of the list: 1 is the last one. */
    public static Object a(List<?> list, int fromEnd) {
        return list.get(list.size() - fromEnd);
    }

    /** The label followed by the value. */
    public static String b(String label, long value) {
        return label + value;
    }

    /** Appends the value to the message built so far and logs it at debug level. */
    public static void d(StringBuilder sb, String value, String tag) {
        sb.append(value);
        Log.d(tag, sb.toString());
    }
}
