/*
 * Captures a Context and an id. With id 0, invoke returns NoteDetailMaskView's touch slop for that
 * context. Any other id builds AboutHeaderPreference's copy popup window. The context is used only
 * when invoke runs.
 */
package com.nearme.note.activity.richedit;

import android.content.Context;

import com.nearme.note.setting.AboutHeaderPreference;

import kotlin.jvm.functions.Function0;

public final class RichEditContextSupplier implements Function0 {
    public final int id;
    public final Context context;

    public RichEditContextSupplier(Context context, int id) {
        this.id = id;
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int id = this.id;
        Context context = this.context;
        switch (id) {
            case 0:
                return NoteDetailMaskView.getTouchSlop(context);
            default:
                return AboutHeaderPreference.createCopyPopupWindow(context);
        }
    }
}
