package unnamed;

/**
 * Shared helper for log messages (EncryptedAlarmReceiver, EncryptedAlarmUtils).
 */
public final class b {
    private b() {
    }

    /** A builder that starts with the text, for the caller to append to. */
    public static StringBuilder e(String text) {
        return new StringBuilder(text);
    }
}
