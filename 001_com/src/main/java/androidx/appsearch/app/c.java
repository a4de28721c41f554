package androidx.appsearch.app;

/**
 * The app's outlined string helpers (a shrinker's name): b joins a message and the value it reports on.
 */
public final class c {
    private c() {
    }

    public static String b(String message, Object value) {
        return message + value;
    }
}
