/*
 * Defers one of three static append calls until a TextView is supplied. Selectors 0 and 1 reach
 * privacy-policy helpers, and any other value reaches a user-agreement helper. Each is given the
 * captured activity and list, and the helper's result becomes the function's result.
 */
package com.nearme.note.setting.privacypolicy;

import android.widget.TextView;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class PolicyBaseViewBinder implements Function1 {
    /**
     * Decides both the cast applied to the activity and the helper that is called; it cannot
     * change after construction.
     */
    public final /* synthetic */ int classId;
    public final /* synthetic */ PrivacyPolicyBaseActivity activity;
    public final /* synthetic */ List list;

    public /* synthetic */ PolicyBaseViewBinder(PrivacyPolicyBaseActivity privacyPolicyBaseActivity, List list, int i) {
        this.classId = i;
        this.activity = privacyPolicyBaseActivity;
        this.list = list;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return PrivacyPolicyActivity.appendOldBlock20((PrivacyPolicyActivity) this.activity, this.list, (TextView) obj);
            case 1:
                return PrivacyPolicyActivity.appendExportAiBlock44((PrivacyPolicyActivity) this.activity, this.list, (TextView) obj);
            default:
                return NoteUserAgreementActivity.appendHtmlLinePairC((NoteUserAgreementActivity) this.activity, this.list, (TextView) obj);
        }
    }
}
