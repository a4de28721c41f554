package androidx.constraintlayout.core.widgets.analyzer;

import java.util.List;

/**
 * Shared helper for list access.
 */
public final class ListFromEnd {
    private ListFromEnd() {
    }

    /** The element [fromEnd] places from the end of the list: 1 is the last one. */
    public static Object get(List<?> list, int fromEnd) {
        return list.get(list.size() - fromEnd);
    }
}
