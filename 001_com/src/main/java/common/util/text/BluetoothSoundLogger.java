package common.util.text;

/**
 * Outlined string building: a builder that starts with the given text, for callers to keep
 * appending. The call sites name it in several ways.
 */
public final class BluetoothSoundLogger {
    private BluetoothSoundLogger() {
    }

    public static StringBuilder toBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder a(String start) {
        return toBuilder(start);
    }

    public static StringBuilder builderOf(String start) {
        return toBuilder(start);
    }

    public static StringBuilder createBuilder(String start) {
        return toBuilder(start);
    }

    public static StringBuilder newBuilder(String start) {
        return toBuilder(start);
    }
}
