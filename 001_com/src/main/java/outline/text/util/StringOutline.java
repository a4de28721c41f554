package outline.text.util;

/**
 * Joins two strings in order with nothing added between them.
 */
public final class StringOutline {
    private StringOutline() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
