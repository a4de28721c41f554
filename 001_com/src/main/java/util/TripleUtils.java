package util;

import androidx.annotation.NonNull;
import androidx.room.util.StringUtil;

/**
 * Builds the placeholder list of an IN clause.
 */
public final class TripleUtils {
    private TripleUtils() {
    }

    public static void appendPlaceholders(@NonNull StringBuilder builder, int count) {
        StringUtil.appendPlaceholders(builder, count);
    }
}
