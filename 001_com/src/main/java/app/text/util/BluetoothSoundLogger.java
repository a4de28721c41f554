package app.text.util;

/**
 * Outlined string building: a builder that starts with the given text, for callers to keep appending.
 */
public final class BluetoothSoundLogger {
    private BluetoothSoundLogger() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
