package outlined.text.helper;

/**
 * Starts a builder holding its arguments in order; the caller appends the rest.
 */
public final class IdGenerator {
    private IdGenerator() {
    }

    public static StringBuilder startBuilder(Object a1, Object a2, Object a3, Object a4, Object a5) {
        return new StringBuilder().append(a1).append(a2).append(a3).append(a4).append(a5);
    }
}
