/*
 * Contract for an app module whose only operation is a no-argument init call.
 */
package com.oplus.note.module.api.app;

import androidx.annotation.StringRes;

public interface AppModule {
    @StringRes
    void init();
}
