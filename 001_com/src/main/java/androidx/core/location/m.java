package androidx.core.location;

/**
 * Outlined string building: two values and the label between them appended to a builder.
 */
public final class m {
    private m() {
    }

    public static String a(StringBuilder builder, int first, String label, int second) {
        return builder.append(first).append(label).append(second).toString();
    }
}
