/*
 * Zero-argument supplier that builds a value from its target. Type 0 returns
 * HandPaintNoteToolbarManager.findEncryptMenuItem for a toolbar manager, and any other type
 * returns PaintFragment.buildCacheImageFile for a fragment. Nothing is cached, so each invoke
 * repeats the call.
 */
package com.nearme.note.paint;

import kotlin.jvm.functions.Function0;

// Runs one of two lambda bodies, chosen by type.
public final class PaintInitSupplier implements Function0 {

    public final int type;

    public final Object target;

    public PaintInitSupplier(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                return HandPaintNoteToolbarManager.findEncryptMenuItem((HandPaintNoteToolbarManager) target);
            default:
                return PaintFragment.buildCacheImageFile((PaintFragment) target);
        }
    }
}
