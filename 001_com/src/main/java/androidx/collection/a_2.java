package androidx.collection;

/**
 * The app's outlined text building that the shrinker placed in this package: a text followed by a
 * number, so that "A" and 2 give "A2" (a clashing folder name gets its running suffix).
 */
public final class a_2 {
    private a_2() {
    }

    public static String b(String text, int number) {
        return text + number;
    }
}
