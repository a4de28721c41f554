package app.util.text;

/**
 * Joins its arguments in order, with no separator.
 */
public final class StringConcat {
    private StringConcat() {
    }

    public static String concat(Object a1, Object a2) {
        return "" + a1 + a2;
    }
}
