/*
 * Holds two captured objects and a selector. With selector 0 it forwards a list and a TextView to
 * an agreement-page append helper. With any other value it treats the captures as a bitmap
 * consumer and a base bitmap, paints the incoming bitmap onto the base, and then hands the base
 * on.
 */
package com.nearme.note.setting.privacypolicy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.oplus.screenshot.common.extend.BitmapHelper;
import com.oplus.screenshot.debug.DebugLog;
import com.oplus.screenshot.editor.widget.MultiLayerDrawingLayout;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BitmapMergeCallback implements Function1 {
    public final /* synthetic */ int classId;
    public final /* synthetic */ Object callback;
    public final /* synthetic */ Object baseBitmap;

    public /* synthetic */ BitmapMergeCallback(Object obj, Object obj2, int i) {
        this.classId = i;
        this.callback = obj;
        this.baseBitmap = obj2;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                List list = (List) this.baseBitmap;
                return NoteUserAgreementActivity.appendSpacedHtmlPair((NoteUserAgreementActivity) this.callback, list, (TextView) obj);
            default:
                Function1<? super Bitmap, Unit> function1 = (Function1) this.callback;
                Bitmap bitmap = (Bitmap) this.baseBitmap;
                Bitmap bitmap2 = (Bitmap) obj;
                // touches MultiLayerDrawingLayout so that its static state is initialized
                int i = MultiLayerDrawingLayout.DEFAULT_FLAGS;
                DebugLog.INSTANCE.logDebug("MultiLayerDrawingLayout", "save paint finish");
                // A null or invalid overlay is skipped, but the base bitmap is still delivered, so
                // the consumer runs once per invoke either way.
                if (bitmap2 != null) {
                    if (BitmapHelper.INSTANCE.isBitmapValid(bitmap2, true)) {
                        // Drawing at (0, 0) with no Paint copies the overlay onto the base in
                        // place. Canvas needs the base bitmap to be mutable, and the consumer
                        // receives that same modified base.
                        new Canvas(bitmap).drawBitmap(bitmap2, 0.0F, 0.0F, null);
                    }
                }
                function1.invoke(bitmap);
                return Unit.INSTANCE;
        }
    }
}
