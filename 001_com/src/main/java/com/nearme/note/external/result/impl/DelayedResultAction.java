/*
 * Packs a deferred call into a Function0 so it can run later. Kind 0 updates a cover paint view
 * for an attachment through ImageResultHandler.updateCoverPaint, and kind 1 replays a list item
 * click on NoteListFragment. The constructor used sets kind and fills target, payload, extra and
 * text to match the casts in invoke.
 */
package com.nearme.note.external.result.impl;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.note.main.note.NoteListFragment;
import com.oplus.note.repo.note.entity.Attachment;
import com.oplus.richtext.editor.view.CoverPaintView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DelayedResultAction implements Function0 {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;
    public final String text;

    public DelayedResultAction(NoteListFragment noteListFragment, View view, RecyclerView.ViewHolder viewHolder, String str) {
        this.kind = 1;
        this.target = noteListFragment;
        this.payload = view;
        this.extra = viewHolder;
        this.text = str;
    }

    public DelayedResultAction(CoverPaintView coverPaintView, Attachment attachment, String str, ImageResultHandler imageResultHandler) {
        this.kind = 0;
        this.target = coverPaintView;
        this.payload = attachment;
        this.text = str;
        this.extra = imageResultHandler;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ImageResultHandler.updateCoverPaint((CoverPaintView) this.target, (Attachment) this.payload, this.text, (ImageResultHandler) this.extra);
                return Unit.INSTANCE;
            // Any kind other than 0 is treated as the list-click case, so the fields must hold the
            // fragment, view and view holder set by the first constructor.
            default:
                return NoteListFragment.onListItemClick((NoteListFragment) this.target, (View) this.payload, (RecyclerView.ViewHolder) this.extra, this.text);
        }
    }
}
