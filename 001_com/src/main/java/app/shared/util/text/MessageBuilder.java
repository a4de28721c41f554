package app.shared.util.text;

/**
 * Outlined message building for the screenshot module's logs: a builder holding the parts in
 * order, ready for more.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    public static StringBuilder begin(String first, int second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }
}
