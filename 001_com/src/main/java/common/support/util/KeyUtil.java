package common.support.util;

/**
 * Joins its arguments in order, with no separator.
 */
public final class KeyUtil {
    private KeyUtil() {
    }

    public static String concat(Object a1, Object a2) {
        return "" + a1 + a2;
    }
}
