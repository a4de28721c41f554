package common.text.format.util;

/**
 * Starts a log message from a prefix, one value and the text that follows it.
 */
public final class LogMessageBuilder {
    private LogMessageBuilder() {
    }

    public static StringBuilder newBuilder(String prefix, Object value, String suffix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(value);
        sb.append(suffix);
        return sb;
    }
}
