package common.util.text;

/**
 * Outlined string building: appends the parts to the builder in order and returns the text.
 */
public final class BuilderAppender {
    private BuilderAppender() {
    }

    public static String appendToString(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    public static String join(StringBuilder builder, String separator, Object last) {
        return builder.append(separator).append(last).toString();
    }
}
