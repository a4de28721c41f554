/*
 * Formats a save-delay text from a captured delay and the fragment's save timestamp.
 */
package com.oplus.screenshot.editor.fragment;

import kotlin.jvm.functions.Function0;

public final class DelayedSaveMessage implements Function0 {
    public final long $delayedTime;
    public final EditCanvasFragment this$0;

    public DelayedSaveMessage(long delayedTime, EditCanvasFragment fragment) {
        super();
        this.$delayedTime = delayedTime;
        this.this$0 = fragment;
    }

    @Override
    public final Object invoke() {
        // The timestamp is read from the fragment when invoke runs, so it reflects any update made
        // after this object was built.
        long saveTimestamp = this.this$0.saveTimestamp;
        return "afterSave:will delayed " + this.$delayedTime + " and " + saveTimestamp;
    }
}
