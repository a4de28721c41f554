package com.nearme.note.activity.richedit.webview;

import com.nearme.note.manager.AiPaintAttachmentInsertManager;
import com.nearme.note.paint.HandPaintNoteFragment;

import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedFilterInputStream;

// Serves both as an insert callback (cases 0 and 1) and as a stream supplier (case 2 and others).
public final class InsertCallbackStreamSupplier implements AiPaintAttachmentInsertManager.InsertCallback, IOSupplier {
    public final int caseId;
    public final Object target;

    @Override // com.nearme.note.manager.AiPaintAttachmentInsertManager.InsertCallback
    public final boolean onInsert(AiPaintAttachmentInsertManager.InsertEvent insertEvent) {
        // For onInsert, every id except 0 goes to the hand-paint fragment.
        switch (this.caseId) {
            case 0:
                return WVNoteViewEditFragment.onAiPaintAttachmentInsert((WVNoteViewEditFragment) this.target, insertEvent);
            default:
                return HandPaintNoteFragment.onAttachmentInserted((HandPaintNoteFragment) this.target, insertEvent);
        }
    }

    @Override // org.apache.commons.io.function.IOSupplier
    public final Object get() throws IOException {
        // get() opens a URL stream only for id 2; every other id, 0 and 1 included, casts the
        // target to a stream builder.
        switch (this.caseId) {
            case 2:
                // The caller owns the returned stream and must close it; IOException propagates
                // unchanged.
                return ((URL) this.target).openStream();
            default:
                // commons-io's UncheckedFilterInputStream.Builder supplier, which only that library creates: its
                // lambda builds the stream over the builder's input, which the builder's public get() does.
                return ((UncheckedFilterInputStream.Builder) this.target).get();
        }
    }

    public InsertCallbackStreamSupplier(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }
}
