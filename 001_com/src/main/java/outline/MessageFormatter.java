package outline;

/**
 * Joins its arguments in order, with no separator.
 */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static String concat(Object a1, Object a2, Object a3, Object a4) {
        return "" + a1 + a2 + a3 + a4;
    }

    public static String format(Object a1, Object a2, Object a3, Object a4) {
        return "" + a1 + a2 + a3 + a4;
    }

    public static String join(Object a1, Object a2, Object a3, Object a4, Object a5) {
        return "" + a1 + a2 + a3 + a4 + a5;
    }
}
