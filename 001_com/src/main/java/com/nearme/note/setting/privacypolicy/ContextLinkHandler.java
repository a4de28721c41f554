/*
 * Wraps a Context and one extra argument in a Kotlin function whose selector picks one of three
 * targets. Two are policy-page append helpers that take a list and a TextView; the third is a
 * record-dialog click handler that takes a String and a ClickType.
 */
package com.nearme.note.setting.privacypolicy;

import android.content.Context;
import android.widget.TextView;

import com.nearme.note.util.ClickType;
import com.nearme.note.util.RecordAppUtils;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ContextLinkHandler implements Function1 {
    public final /* synthetic */ int classId;
    public final /* synthetic */ Context context;
    /**
     * Its runtime type must match the selector: a List for 0 and 1 and a String for any other
     * value, otherwise the cast in invoke throws ClassCastException.
     */
    public final /* synthetic */ Object argument;

    public /* synthetic */ ContextLinkHandler(Context context, int i, Object obj) {
        this.classId = i;
        this.context = context;
        this.argument = obj;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                List list = (List) this.argument;
                return NoteUserAgreementActivity.appendSpacedHtmlTripleY((NoteUserAgreementActivity) this.context, list, (TextView) obj);
            case 1:
                return PrivacyPolicyActivity.appendOldBlock11((PrivacyPolicyActivity) this.context, (List) this.argument, (TextView) obj);
            default:
                return RecordAppUtils.onRecordDialogClick(this.context, (String) this.argument, (ClickType) obj);
        }
    }
}
