package androidx.core.content.res;

/**
 * The app's hidden-text helper: the first commit hides these values, and they are not decoded here, so
 * each one comes back as it is written.
 */
public final class c {
    private c() {
    }

    public static String e(String hidden) {
        return hidden;
    }
}
