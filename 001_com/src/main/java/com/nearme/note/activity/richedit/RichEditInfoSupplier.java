/*
 * Follows the same pattern as the context supplier. Id 0 returns NoteDetailMaskView's minimum
 * velocity for the captured context, and any other id creates InformationHeaderPreference's copy
 * popup window. The context is read only at invoke time.
 */
package com.nearme.note.activity.richedit;

import android.content.Context;

import com.nearme.note.setting.InformationHeaderPreference;

import kotlin.jvm.functions.Function0;

public final class RichEditInfoSupplier implements Function0 {
    public final int id;
    public final Context context;

    public RichEditInfoSupplier(Context context, int id) {
        this.id = id;
        this.context = context;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int id = this.id;
        Context context = this.context;
        switch (id) {
            case 0:
                return NoteDetailMaskView.getMinimumVelocity(context);
            default:
                return InformationHeaderPreference.createCopyPopupWindow(context);
        }
    }
}
