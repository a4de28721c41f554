package common.util.text;

/**
 * Outlined string building: a builder that starts with the given text.
 */
public final class BluetoothSoundLogger {
    private BluetoothSoundLogger() {
    }

    public static StringBuilder toBuilder(String start) {
        return new StringBuilder(start);
    }
}
