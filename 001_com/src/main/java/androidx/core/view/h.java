package androidx.core.view;

import android.os.Bundle;

import com.oplus.note.logger.Logger2;

/**
 * Outlined helpers: a Bundle holding one string under one key; a prefixed value logged at a level;
 * a value, a flag and their labels appended to a builder.
 */
public final class h {
    private h() {
    }

    public static Bundle a(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static void b(String prefix, Object value, Logger2 logger, int level, String tag) {
        logger.log(level, tag, prefix + value);
    }

    public static StringBuilder c(StringBuilder builder, int value, String flagLabel, boolean flag, String nextLabel) {
        return builder.append(value).append(flagLabel).append(flag).append(nextLabel);
    }
}
