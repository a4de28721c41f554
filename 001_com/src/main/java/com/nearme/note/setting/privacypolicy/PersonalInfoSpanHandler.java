/*
 * Defers a call to a static append helper until a TextView arrives, then passes along the captured
 * activity and list. Selector 0 targets the personal-information page, and all other values target
 * the privacy-policy page.
 */
package com.nearme.note.setting.privacypolicy;

import android.widget.TextView;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class PersonalInfoSpanHandler implements Function1 {
    public final /* synthetic */ int classId;
    public final /* synthetic */ PrivacyPolicyBaseActivity activity;
    /**
     * Handed to the helper as the same reference stored here; this class never reads it itself.
     */
    public final /* synthetic */ List list;

    public /* synthetic */ PersonalInfoSpanHandler(PrivacyPolicyBaseActivity privacyPolicyBaseActivity, List list, int i) {
        this.classId = i;
        this.activity = privacyPolicyBaseActivity;
        this.list = list;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return PersonalInforActivity.appendHtmlLine13((PersonalInforActivity) this.activity, this.list, (TextView) obj);
            default:
                return PrivacyPolicyActivity.appendExportAiBlock49((PrivacyPolicyActivity) this.activity, this.list, (TextView) obj);
        }
    }
}
