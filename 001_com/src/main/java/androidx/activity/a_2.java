package androidx.activity;

/**
 * Outlined helper: finishes a toString builder with a number and a closing character.
 */
public final class a_2 {
    private a_2() {
    }

    public static String a(StringBuilder builder, int value, char end) {
        return builder.append(value).append(end).toString();
    }

    public static String b(StringBuilder builder, long value, char end) {
        return builder.append(value).append(end).toString();
    }
}
