package shared.outline.util;

import java.util.UUID;

/**
 * Makes a new random id; the argument is not used.
 */
public final class IdGenerator {
    private IdGenerator() {
    }

    public static String newGUID(Object unused) {
        return UUID.randomUUID().toString();
    }
}
