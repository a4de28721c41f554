package androidx.fragment.app;

/**
 * Outlined helper: finishes a toString builder with three texts in turn.
 */
public final class z {
    private z() {
    }

    public static String a(StringBuilder builder, String first, String second, String third) {
        return builder.append(first).append(second).append(third).toString();
    }
}
