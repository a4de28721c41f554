/*
 * Function0 holding two untyped values that, by kind, either forwards them to a fragment observer
 * helper or builds a log description from them.
 */
package com.nearme.note.activity.richedit.coverpaint;

import android.graphics.RectF;
import android.view.View;

import com.oplus.screenshot.editor.data.ImageEditorInfo;

import kotlin.jvm.functions.Function0;

public final class DescriptionSupplier implements Function0 {
    public final int $kind;
    public final Object first;
    public final Object second;

    public DescriptionSupplier(Object first, Object second, int kind) {
        this.$kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$kind) {
            case 0:
                return WVNoteViewEditFragmentCoverPaint.registerObservers$lambda$2((WVNoteViewEditFragmentCoverPaint) this.first, (View) this.second);
            default:
                {
                    ImageEditorInfo info = (ImageEditorInfo) this.first;
                    RectF dstImageRect = (RectF) this.second;
                    // The text is built only when invoked, from the image editor's current rect
                    // and the destination rect. For any kind other than 0, first must be an
                    // ImageEditorInfo and second a RectF, or the casts throw.
                    return "mImageRect(" + info.getImageRect() + "),dstImageRect:" + dstImageRect;
                }
        }
    }
}
