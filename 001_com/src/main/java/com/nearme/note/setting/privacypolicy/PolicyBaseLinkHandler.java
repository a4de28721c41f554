/*
 * Adapts a policy-page activity and list into a Kotlin function of a TextView. Selector 0 calls
 * the user-agreement page's append helper, and any other value calls the privacy-policy page's
 * helper; the function returns whatever that helper returns.
 */
package com.nearme.note.setting.privacypolicy;

import android.widget.TextView;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class PolicyBaseLinkHandler implements Function1 {
    public final /* synthetic */ int classId;
    /**
     * Typed as the shared base class so one class serves both pages; invoke narrows it according
     * to the selector.
     */
    public final /* synthetic */ PrivacyPolicyBaseActivity activity;
    public final /* synthetic */ List list;

    public /* synthetic */ PolicyBaseLinkHandler(PrivacyPolicyBaseActivity privacyPolicyBaseActivity, List list, int i) {
        this.classId = i;
        this.activity = privacyPolicyBaseActivity;
        this.list = list;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return NoteUserAgreementActivity.appendHtmlTripleNoTrailingL((NoteUserAgreementActivity) this.activity, this.list, (TextView) obj);
            default:
                return PrivacyPolicyActivity.appendOldBlock10((PrivacyPolicyActivity) this.activity, this.list, (TextView) obj);
        }
    }
}
