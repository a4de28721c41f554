package common.text.util;

/**
 * Joins its arguments in order, with no separator.
 */
public final class PathJoiner {
    private PathJoiner() {
    }

    public static String join(Object a1, Object a2) {
        return "" + a1 + a2;
    }
}
