package shared.util.text;

/**
 * Joins strings end to end.
 */
public final class PathJoiner2 {
    private PathJoiner2() {
    }

    public static String join(String first, String second, String third) {
        return first + second + third;
    }
}
