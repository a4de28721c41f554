package shared.outline.text;

/**
 * Outlined string building: appends the parts to the builder in order.
 */
public final class StringBuilderAppend {
    private StringBuilderAppend() {
    }

    public static StringBuilder append(StringBuilder builder, Object first, Object second, Object third, Object fourth) {
        return builder.append(first).append(second).append(third).append(fourth);
    }
}
