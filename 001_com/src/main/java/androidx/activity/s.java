package androidx.activity;

/**
 * The app's shared step at the start of its dialog click and cancel callbacks (the update dialog's
 * buttons and cancel, the paint insert callback): it takes the callback's captured value, which the
 * update dialog passes as null, and leaves it as it is; the callbacks do their own work after it.
 */
public final class s {

    private s() {
    }

    public static void a(Object captured) {
    }
}
