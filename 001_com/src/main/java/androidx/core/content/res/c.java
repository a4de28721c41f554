package androidx.core.content.res;

/**
 * The app's hidden-text helper: the first commit hides these values, and they are not decoded here, so
 * each one comes back as it is written.
 */
public final class c {
    /** The skin repository that the app registers at start-up; the skin readers take it from here. */
    public static com.oplus.note.repo.skin.SkinRepo skinRepo;

    private c() {
    }

    public static String e(String hidden) {
        return hidden;
    }
}
