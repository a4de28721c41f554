/*
 * Zero-argument callback for a HandPaintNoteFragment, whose branch is fixed by the constructor
 * used. The first constructor stores a PaintAttachment and a PointF and sets type 0, which leads
 * to handleTextBlockRemoved$lambda70. The second constructor stores a HandPaintItem and a RectF
 * and sets type 1, which leads to paintItemClick$lambda39. The shared item and position fields
 * hold whichever pair was given.
 */
package com.nearme.note.paint;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcelable;

import com.oplus.note.repo.note.entity.PaintAttachment;

import kotlin.jvm.functions.Function0;

// Runs one of two lambda bodies, chosen by the constructor used.
public final class HandPaintNoteSupplier implements Function0 {

    public final int type;

    public final Object item;

    public final Parcelable position;

    public final HandPaintNoteFragment fragment;

    public HandPaintNoteSupplier(HandPaintNoteFragment fragment, PaintAttachment attachment, PointF point) {
        this.type = 0;
        this.fragment = fragment;
        this.item = attachment;
        this.position = point;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        HandPaintNoteFragment fragment = this.fragment;
        Parcelable position = this.position;
        Object item = this.item;
        switch (type) {
            case 0:
                // This branch passes the fragment first, while the type 1 branch passes it last.
                return HandPaintNoteFragment.handleTextBlockRemoved$lambda70(fragment, (PaintAttachment) item, (PointF) position);
            default:
                return HandPaintNoteFragment.paintItemClick$lambda39((HandPaintItem) item, (RectF) position, fragment);
        }
    }

    public HandPaintNoteSupplier(HandPaintItem handPaintItem, RectF rectF, HandPaintNoteFragment fragment) {
        this.type = 1;
        this.item = handPaintItem;
        this.position = rectF;
        this.fragment = fragment;
    }
}
