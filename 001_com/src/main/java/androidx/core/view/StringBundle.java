package androidx.core.view;

import android.os.Bundle;

/**
 * Outlined helper: a Bundle holding one string under one key.
 */
public final class StringBundle {
    private StringBundle() {
    }

    public static Bundle of(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
