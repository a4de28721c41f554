package androidx.appcompat.widget;

/**
 * The app's outlined string helper (a shrinker's name): a joins a message and the value it reports on.
 */
public final class u {
    private u() {
    }

    public static String a(String message, int value) {
        return message + value;
    }
}
