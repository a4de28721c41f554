package android.support.v4.media;

/**
 * String helper of the app: three parts joined in order.
 */
public final class c {
    private c() {
    }

    public static String a(String first, String second, String third) {
        return first + second + third;
    }
}
