/*
 * Runs one of two static tasks as a plain Runnable, and the kind fixed at construction picks which
 * one.
 */
package com.nearme.note.activity.richedit.webview;

import com.nearme.note.skin.api.SkinManager;

public final class SkinManagerRunnable implements Runnable {
    // Selects which lambda body run() executes.
    public final int kind;

    public SkinManagerRunnable(int kind) {
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 runs the fragment's onCreate helper. Any other value, not just 1, calls
        // SkinManager.runAsyncCheckRemoteSkinCheck.
        switch (this.kind) {
            case 0:
                WVNoteViewEditFragment$onCreate$4.onCreate$lambda$9$lambda$8();
                break;
            default:
                SkinManager.runAsyncCheckRemoteSkinCheck();
                break;
        }
    }
}
