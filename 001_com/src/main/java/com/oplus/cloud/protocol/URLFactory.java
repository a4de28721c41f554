package com.oplus.cloud.protocol;

import android.content.Context;

/**
 * Maps an operation code, extra flag, module type and context to a URL string.
 */
public interface URLFactory {
    String get(int operation, int extra, String type, Context context);
}
