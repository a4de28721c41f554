package androidx.activity;

/**
 * Joins a label and three values into one log line, in order and with no separator added.
 */
public final class i {

    private i() {
    }

    public static String b(Object first, Object second, Object third, Object fourth) {
        return String.valueOf(first) + second + third + fourth;
    }
}
