package androidx.collection;

/**
 * Outlined string building: a builder started with a label, two values and the labels after them.
 */
public final class h {
    private h() {
    }

    public static StringBuilder b(String start, int first, String middle, int second, String end) {
        return new StringBuilder(start).append(first).append(middle).append(second).append(end);
    }
}
