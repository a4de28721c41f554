package app.common.util;

/**
 * Joins a prefix and a name into one key, tag, text or path, with no separator added.
 */
public final class KeyUtil {
    private KeyUtil() {
    }

    public static String join(String prefix, String name) {
        return prefix + name;
    }

    public static String concat(Object first, Object second) {
        return "" + first + second;
    }

    public static String joinPath(String directory, String name) {
        return directory + name;
    }
}
