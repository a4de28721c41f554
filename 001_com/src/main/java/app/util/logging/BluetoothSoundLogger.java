package app.util.logging;

/**
 * Starts a string that the caller keeps appending to.
 */
public final class BluetoothSoundLogger {
    private BluetoothSoundLogger() {
    }

    public static StringBuilder createBuilder(String start) {
        return new StringBuilder(start);
    }
}
