package app.common.util;

/**
 * Joins a prefix and a name into one key or tag, with no separator added.
 */
public final class KeyUtil {
    private KeyUtil() {
    }

    public static String join(String prefix, String name) {
        return prefix + name;
    }

    public static String concat(String prefix, String name) {
        return prefix + name;
    }
}
