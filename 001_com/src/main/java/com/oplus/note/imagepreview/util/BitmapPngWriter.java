/*
 * Writes a bitmap as PNG into an output stream supplied by the caller, as a Kotlin one-argument
 * function.
 */
package com.oplus.note.imagepreview.util;

import android.graphics.Bitmap;

import com.oplus.screenshot.debug.DebugLog;

import java.io.OutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BitmapPngWriter implements Function1<OutputStream, Unit> {
    public final Bitmap bitmap;

    public BitmapPngWriter(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(OutputStream outputStream) {
        // A failed compress is only logged and Unit is returned anyway, so the caller cannot tell
        // it failed; the stream is not closed here.
        if (!this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
            DebugLog.logError("MediaStoreHelper", "insertImage failed, bitmap compress failed.", (Throwable) null);
        }
        return Unit.INSTANCE;
    }
}
