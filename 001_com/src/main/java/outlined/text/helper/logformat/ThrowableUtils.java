package outlined.text.helper.logformat;

/**
 * The failure of an outlined result: the value itself when it is a throwable, else null.
 */
public final class ThrowableUtils {
    private ThrowableUtils() {
    }

    public static Throwable exceptionOrNull(Object value) {
        return value instanceof Throwable ? (Throwable) value : null;
    }
}
