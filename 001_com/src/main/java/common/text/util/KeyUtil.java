package common.text.util;

/**
 * Joins a text from its parts.
 */
public final class KeyUtil {
    private KeyUtil() {
    }

    public static String concat(String first, Object second) {
        return first + second;
    }
}
