/*
 * Packs an activity and a list into a Kotlin function of one TextView argument that forwards all
 * three to a static append helper, with the integer choosing which activity class and helper get
 * the call.
 */
package com.nearme.note.setting.privacypolicy;

import android.widget.TextView;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ActivitySpanHandler implements Function1 {
    /**
     * Chooses the branch in invoke: 0 targets PersonalInforActivity, and any other value targets
     * PrivacyPolicyActivity.
     */
    public final /* synthetic */ int classId;
    public final /* synthetic */ PrivacyPolicyBaseActivity activity;
    public final /* synthetic */ List list;

    public /* synthetic */ ActivitySpanHandler(PrivacyPolicyBaseActivity privacyPolicyBaseActivity, List list, int i) {
        this.classId = i;
        this.activity = privacyPolicyBaseActivity;
        this.list = list;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                return PersonalInforActivity.appendHtmlLine14((PersonalInforActivity) this.activity, this.list, (TextView) obj);
            default:
                return PrivacyPolicyActivity.appendExportAiBlock50((PrivacyPolicyActivity) this.activity, this.list, (TextView) obj);
        }
    }
}
