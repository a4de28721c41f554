package util.text.format;

/**
 * Starts a builder holding the given values in order, for the caller to append more.
 */
public final class IdGenerator {

    private IdGenerator() {
    }

    public static StringBuilder builderOf(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
