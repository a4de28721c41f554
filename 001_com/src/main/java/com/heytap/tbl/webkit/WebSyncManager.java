/*
 * Deprecated no-op base that keeps a sync-manager shape: the constructor ignores its arguments,
 * run does nothing, clone always throws, and subclasses must supply the four sync methods.
 */
package com.heytap.tbl.webkit;

import android.content.Context;

/**
 * @deprecated This class is now a no-op.
 */
@Deprecated
abstract class WebSyncManager implements Runnable {
    public WebSyncManager(Context context, String debugTag) {
    }

    public abstract void resetSync();

    public abstract void stopSync();

    public abstract void sync();

    public abstract void startSync();

    @Override
    public void run() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("doesn't implement Cloneable");
    }
}
