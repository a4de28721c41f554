package common.util.text;

/**
 * Outlined string building: the parts joined in order with no separator.
 */
public final class PathJoiner2 {
    private PathJoiner2() {
    }

    public static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
