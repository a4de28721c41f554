package common.util.text;

/**
 * Builds a preference key from a prefix and one part.
 */
public final class KeyUtil {
    private KeyUtil() {
    }

    public static String join(String prefix, String part) {
        return prefix + part;
    }
}
