/*
 * Receives a Boolean answer and acts on it for the cover-paint fragment. The constructor used
 * decides the action: the first fixes kind 0, and the second, with its arguments in the other
 * order, fixes kind 1.
 */
package com.nearme.note.activity.richedit.coverpaint;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EncryptConfirmCallback implements Function1 {
    public final int $kind;
    public final Context $context;
    public final WVNoteViewEditFragmentCoverPaint fragment;

    public EncryptConfirmCallback(WVNoteViewEditFragmentCoverPaint wVNoteViewEditFragmentCoverPaint, Context context) {
        this.$kind = 0;
        this.fragment = wVNoteViewEditFragmentCoverPaint;
        this.$context = context;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument is unboxed here, so a null value throws before either branch runs.
        boolean booleanValue = (Boolean) obj;
        switch (this.$kind) {
            case 0:
                // Kind 0 encrypts only on true. On false it returns Unit with no effect.
                if (booleanValue) {
                    this.fragment.doRealEncrypt(this.$context);
                }
                return Unit.INSTANCE;
            default:
                return WVNoteViewEditFragmentCoverPaint.initLayout$lambda$24$lambda$22(this.$context, this.fragment, booleanValue);
        }
    }

    public EncryptConfirmCallback(Context context, WVNoteViewEditFragmentCoverPaint wVNoteViewEditFragmentCoverPaint) {
        this.$kind = 1;
        this.$context = context;
        this.fragment = wVNoteViewEditFragmentCoverPaint;
    }
}
