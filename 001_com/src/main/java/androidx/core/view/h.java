package androidx.core.view;

import android.os.Bundle;

/**
 * Outlined helper: a Bundle holding one string under one key.
 */
public final class h {
    private h() {
    }

    public static Bundle a(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
