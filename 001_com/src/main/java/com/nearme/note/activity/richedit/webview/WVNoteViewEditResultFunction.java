/*
 * One-argument callback bound to an edit fragment whose kind fixes the argument type: Boolean,
 * Long, Float, or PasteResult for any other kind. Only kind 0 is handled inline. The others call
 * static handlers and return their result.
 */
package com.nearme.note.activity.richedit.webview;

import com.nearme.note.util.ExtensionsKt;
import com.oplus.notes.webview.data.clipboard.PasteResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class WVNoteViewEditResultFunction implements Function1 {
    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public WVNoteViewEditResultFunction(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        WVNoteViewEditFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                // Unboxing throws a NullPointerException if a null arrives here.
                boolean contentLoaded = ((Boolean) obj).booleanValue();
                // The flag is handed through postValueSafe to the holder returned by
                // getInitJsContent, and then Unit is returned.
                ExtensionsKt.postValueSafe(fragment.getInitJsContent(), Boolean.valueOf(contentLoaded));
                return Unit.INSTANCE;
            case 1:
                return WVNoteViewEditFragment.onWebViewReadyDelay(fragment, (Long) obj);
            case 2:
                return WVNoteViewEditFragment.onPaintScaleChanged(fragment, (Float) obj);
            default:
                return WVNoteViewEditFragmentUiHelper.onPasteResult(fragment, (PasteResult) obj);
        }
    }
}
