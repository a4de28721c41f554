package util;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Small collection helpers shared by generated and UI code.
 */
public final class MessageFormatter {

    private MessageFormatter() {
    }

    /** The element n places from the end of the list: n = 1 gives the last one. */
    public static <T> T getElement(List<T> list, int n) {
        return list.get(list.size() - n);
    }

    /** The same element as {@link #getElement}, under the name other call sites use. */
    public static <T> T getFromEnd(List<T> list, int n) {
        return getElement(list, n);
    }

    /** Puts the value under the key, then returns a new empty set sized for capacity elements. */
    public static <K, V, T> HashSet<T> putAndCreateSet(Map<K, V> map, K key, V value, int capacity) {
        map.put(key, value);
        return new HashSet<>(capacity);
    }
}
