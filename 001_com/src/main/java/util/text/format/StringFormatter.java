package util.text.format;

/**
 * Joins values into one string, in order and with no separator.
 */
public final class StringFormatter {

    private StringFormatter() {
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
