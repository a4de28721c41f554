package androidx.constraintlayout.core.widgets.analyzer;

import java.util.List;

/**
 * Shared helper for list access.
 */
public final class b {
    private b() {
    }

    /** The element [fromEnd] places from the end of the list: 1 is the last one. */
    public static Object a(List<?> list, int fromEnd) {
        return list.get(list.size() - fromEnd);
    }
}
