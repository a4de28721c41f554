package com.heytap.cloud.sdk.base;

import java.util.HashMap;

/**
 * The app's outlined map helpers (a shrinker's name): b puts two layout ids under their data-binding tags.
 */
public final class b {
    private b() {
    }

    public static void b(int firstLayoutId, HashMap<String, Integer> keys, String firstTag, int secondLayoutId,
            String secondTag) {
        keys.put(firstTag, firstLayoutId);
        keys.put(secondTag, secondLayoutId);
    }
}
