/*
 * Defers a call to one of two static PrivacyPolicyActivity append helpers until a TextView is
 * available. It supplies the captured activity and list and returns the helper's result.
 */
package com.nearme.note.setting.privacypolicy;

import android.widget.TextView;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class PrivacyTextLayoutHandler implements Function1 {
    public final /* synthetic */ int classId;
    public final /* synthetic */ PrivacyPolicyActivity activity;
    public final /* synthetic */ List list;

    public /* synthetic */ PrivacyTextLayoutHandler(PrivacyPolicyActivity privacyPolicyActivity, List list, int i) {
        this.classId = i;
        this.activity = privacyPolicyActivity;
        this.list = list;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.classId) {
            case 0:
                // The argument is cast to TextView before the helper is called, so a non-TextView
                // argument throws ClassCastException and the helper never runs.
                return PrivacyPolicyActivity.appendNewAiBlock30(this.activity, this.list, (TextView) obj);
            default:
                return PrivacyPolicyActivity.appendExportAiBlock57(this.activity, this.list, (TextView) obj);
        }
    }
}
