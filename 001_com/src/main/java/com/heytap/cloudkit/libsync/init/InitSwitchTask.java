/*
 * Runnable that picks one of four fixed actions by the kind given at construction: the upload
 * check, a TBLSdk call, or one of two note editor receiver handlers.
 */
package com.heytap.cloudkit.libsync.init;

import com.heytap.tbl.webkit.TBLSdk;
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;

public final class InitSwitchTask implements Runnable {
    public final int kind;

    public InitSwitchTask(int kind) {
        this.kind = kind;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0:
                CloudInitManager.initCheckUpload();
                return;
            case 1:
                TBLSdk.z();
                return;
            case 2:
                WVNoteViewEditFragmentCoverPaint.LocalReceiver.handleReceive();
                return;
            default:
                // Any kind other than 0, 1 or 2, negatives included, falls through to the
                // WVNoteViewEditFragment receiver handler.
                WVNoteViewEditFragment.LocalReceiver.handleReceive();
                return;
        }
    }
}
