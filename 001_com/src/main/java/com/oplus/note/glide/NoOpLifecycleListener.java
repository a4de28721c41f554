/*
 * ConnectivityMonitor whose start, stop and destroy callbacks do nothing, so it never reports
 * network changes.
 */
package com.oplus.note.glide;

public final class NoOpLifecycleListener implements com.bumptech.glide.manager.ConnectivityMonitor {
    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }
}
