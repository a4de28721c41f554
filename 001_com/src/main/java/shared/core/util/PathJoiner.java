package shared.core.util;

/**
 * Joins two parts as they are; the second part carries its own separator.
 */
public final class PathJoiner {
    private PathJoiner() {
    }

    public static String join(String first, String second) {
        return first + second;
    }
}
