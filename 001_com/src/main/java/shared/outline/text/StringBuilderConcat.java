package shared.outline.text;

/**
 * Outlined string building: a builder holding the parts in order, ready for more.
 */
public final class StringBuilderConcat {
    private StringBuilderConcat() {
    }

    public static StringBuilder concat(Object first, Object second, Object third, Object fourth, Object fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }
}
