package outline.common.text.builder;

/**
 * Joins its arguments in order, with no separator.
 */
public final class StringOutline {
    private StringOutline() {
    }

    public static String concat(Object a1, Object a2, Object a3) {
        return "" + a1 + a2 + a3;
    }
}
