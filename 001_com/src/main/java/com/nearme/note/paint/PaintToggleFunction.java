/*
 * Single-argument callback. Type 0 reacts to a Boolean for a HandPaintNotebookHelper, and any
 * other type forwards a Float scale to CropActivity.onScaleChanged for the stored activity,
 * returning its result.
 */
package com.nearme.note.paint;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Runs one of two lambda bodies, chosen by type.
public final class PaintToggleFunction implements Function1 {

    public final int type;

    public final Object target;

    public PaintToggleFunction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                {
                    HandPaintNotebookHelper helper = (HandPaintNotebookHelper) target;
                    // Only true triggers encryptOrDecryptToDefaultEncryptFolder; false just
                    // returns Unit, and a null value fails on unboxing.
                    if ((Boolean) value) {
                        helper.encryptOrDecryptToDefaultEncryptFolder();
                    }
                    return Unit.INSTANCE;
                }
            default:
                return CropActivity.onScaleChanged((CropActivity) target, (Float) value);
        }
    }
}
