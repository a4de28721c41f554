package util.strings.builder;

/**
 * Outlined toString end: appends a value and a suffix and returns the text.
 */
public final class BuilderAppender {
    private BuilderAppender() {
    }

    public static String appendWithSuffix(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
