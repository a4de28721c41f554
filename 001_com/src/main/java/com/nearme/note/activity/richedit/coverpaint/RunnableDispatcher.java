/*
 * Runnable bound to one cover-paint fragment that runs one of four static helpers, chosen by kind.
 * Kind 0 runs the initLayout helper, 1 the checkAndHideFromVoiceMode helper and 2 the
 * doNoteEncrypt helper. Any other value runs a helper of the doPictureCapture step. Each helper
 * receives the same fragment, and nothing is returned.
 */
package com.nearme.note.activity.richedit.coverpaint;

public final class RunnableDispatcher implements Runnable {
    public final int $kind;
    public final WVNoteViewEditFragmentCoverPaint fragment;

    public RunnableDispatcher(WVNoteViewEditFragmentCoverPaint wVNoteViewEditFragmentCoverPaint, int kind) {
        this.$kind = kind;
        this.fragment = wVNoteViewEditFragmentCoverPaint;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.$kind) {
            case 0:
                WVNoteViewEditFragmentCoverPaint.initLayout$lambda$57(this.fragment);
                return;
            case 1:
                WVNoteViewEditFragmentCoverPaint.checkAndHideFromVoiceMode$lambda$75(this.fragment);
                return;
            case 2:
                WVNoteViewEditFragmentCoverPaint.doNoteEncrypt$lambda$2(this.fragment);
                return;
            default:
                WVNoteViewEditFragmentCoverPaint$doPictureCapture$1$1$1.invokeSuspend$lambda$0(this.fragment);
                return;
        }
    }
}
