package unnamed;

/**
 * Shared helper for thread names.
 */
public final class a_2 {
    private a_2() {
    }

    /** The prefix followed by the name. */
    public static String B(String prefix, String name) {
        return prefix + name;
    }
}
