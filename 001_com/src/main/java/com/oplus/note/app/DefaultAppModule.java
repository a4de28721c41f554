/*
 * Implements AppModule with an init that does nothing.
 */
package com.oplus.note.app;

import com.oplus.note.module.api.app.AppModule;

public final class DefaultAppModule implements AppModule {
    @Override
    public final void init() {
    }
}
