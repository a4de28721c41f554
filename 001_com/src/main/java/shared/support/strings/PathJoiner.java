package shared.support.strings;

/**
 * Joins the parts of a key.
 */
public final class PathJoiner {
    private PathJoiner() {
    }

    /** The three parts in order, with no separator added. */
    public static String join(String first, String second, String third) {
        return first + second + third;
    }
}
