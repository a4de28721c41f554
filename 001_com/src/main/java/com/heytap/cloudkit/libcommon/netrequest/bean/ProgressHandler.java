/*
 * Callback reporting progress as a current value against a total.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

/**
 * progress callback.
 */
@Keep
public interface ProgressHandler {
    void onProgress(long current, long total);
}
