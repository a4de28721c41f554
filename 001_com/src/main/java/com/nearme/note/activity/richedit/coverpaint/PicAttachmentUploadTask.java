/*
 * Runnable that inserts the view model's pending picture attachment into the web editor container.
 * It then clears both picAttachmentId and lrcPath.
 */
package com.nearme.note.activity.richedit.coverpaint;

import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.notes.webviewcoverpaint.container.api.WebEditorContainer;

public final class PicAttachmentUploadTask implements Runnable {
    public final WVNoteViewEditFragmentCoverPaint fragment;
    public final WebEditorContainer container;

    public PicAttachmentUploadTask(WVNoteViewEditFragmentCoverPaint wVNoteViewEditFragmentCoverPaint, WebEditorContainer webEditorContainer) {
        this.fragment = wVNoteViewEditFragmentCoverPaint;
        this.container = webEditorContainer;
    }

    @Override
    public final void run() {
        WVNoteViewEditFragmentCoverPaint fragment = this.fragment;
        String picAttachmentId = fragment.getMViewModel().getPicAttachmentId();
        if (picAttachmentId != null) {
            Logger2 logger = NoteLoggers.defaultLogger;
            // Logs only the id's length, not its value, at level 3, which equals Log.DEBUG.
            logger.log(3, "WVNoteViewEditFragmentCoverPaint", "picAttachmentId:" + picAttachmentId.length());
            container.insertPicAttachment(picAttachmentId, true, null);
        } else {
            NoteLoggers.defaultLogger.log(3, "WVNoteViewEditFragmentCoverPaint", "picAttachmentId is null");
        }
        // Both fields are reset on either branch, so a second run finds no id and inserts nothing.
        fragment.getMViewModel().setPicAttachmentId(null);
        fragment.getMViewModel().setLrcPath(null);
    }
}
