package androidx.activity;

/**
 * Outlined helper: finishes a toString builder with a text and a closing character.
 */
public final class j {
    private j() {
    }

    public static String a(StringBuilder builder, String value, char end) {
        return builder.append(value).append(end).toString();
    }
}
