package shared.support.strings.builders;

/**
 * Finishes messages built with a StringBuilder.
 */
public final class StringBuilderHelper {
    private StringBuilderHelper() {
    }

    /** Appends the value and the closing character and returns the whole text. */
    public static String appendAndBuild(StringBuilder sb, Object value, char end) {
        return sb.append(value).append(end).toString();
    }
}
