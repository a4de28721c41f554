/*
 * Runnable whose mode picks one of two static tasks: 0 runs MyApplication's cloud sync manager
 * setup, any other value runs the cover-paint task. Only the mode is stored.
 */
package com.nearme.note;

import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint;

public final class MainRunnableRouter implements Runnable {

    public final int mode;

    public MainRunnableRouter(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                MyApplication.initCloudSyncManager();
                break;
            }
            default: {
                WVNoteViewEditFragmentCoverPaint.runCoverPaintTask();
                break;
            }
        }
    }
}
