/*
 * A Runnable with two jobs chosen by caseIndex. Index 0 sends the link-register broadcast through
 * the quick-note fragment held by a LinkReceiver. Any other index tells a
 * WVTextActionModeCallbackNew that scrolling became idle.
 */
package com.nearme.note.activity.richedit.webview;

import android.util.Log;
import com.oplus.note.logger.NoteLoggers;

public final class LinkBroadcastRunnable implements Runnable {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    public final Object argument;

    public LinkBroadcastRunnable(Object obj, int i) {
        this.caseIndex = i;
        this.argument = obj;
    }

    @Override
    public final void run() {
        switch (this.caseIndex) {
            case 0:
                WVQuickNoteViewEditFragment.LinkReceiver linkReceiver = (WVQuickNoteViewEditFragment.LinkReceiver) this.argument;
                NoteLoggers.untitledLogger.log(Log.DEBUG, "WVQuickNoteViewEditFragment", "send link broadcast!");
                // The fragment is read through fragmentRef. If get returns null, the log line has
                // still run but no broadcast is sent.
                WVQuickNoteViewEditFragment wVQuickNoteViewEditFragment = linkReceiver.fragmentRef.get();
                if (wVQuickNoteViewEditFragment != null) {
                    wVQuickNoteViewEditFragment.sendBroadcast("com.oplus.note.ACTION_REGISTER_LINK_EXT");
                    return;
                }
                return;
            default:
                WVTextActionModeCallbackNew.onScrollStateIdle((WVTextActionModeCallbackNew) this.argument);
                return;
        }
    }
}
