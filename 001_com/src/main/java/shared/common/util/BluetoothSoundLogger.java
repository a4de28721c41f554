package shared.common.util;

/**
 * Outlined string building: a builder that starts with the given text.
 */
public final class BluetoothSoundLogger {
    private BluetoothSoundLogger() {
    }

    public static StringBuilder a(String start) {
        return new StringBuilder(start);
    }
}
