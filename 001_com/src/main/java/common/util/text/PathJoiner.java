package common.util.text;

/**
 * Joins two parts of a text; the second carries its own separator.
 */
public final class PathJoiner {
    private PathJoiner() {
    }

    public static String join(String first, String second) {
        return first + second;
    }
}
