package text.concat.helper;

/**
 * Joins three parts in order with nothing added between them.
 */
public final class PathJoiner2 {
    private PathJoiner2() {
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }
}
