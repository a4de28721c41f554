/*
 * Runnable that starts SkinManager's asynchronous remote skin check each time it runs.
 */
package com.nearme.note.skin.api;

public final class SkinRefreshRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        SkinManager.runAsyncDownRemoteSkinCheck();
    }
}
