/*
 * Packages a policy activity and a list as a Kotlin function of a TextView, with the selector
 * choosing the static helper. Selectors 0 and 1 pick two privacy-policy append helpers, and any
 * other value picks the user-agreement helper that appends a spaced HTML pair.
 */
package com.nearme.note.setting.privacypolicy;

import android.widget.TextView;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class PolicyBaseTextBinder implements Function1 {
    public final /* synthetic */ int classId;
    public final /* synthetic */ PrivacyPolicyBaseActivity activity;
    public final /* synthetic */ List list;

    public /* synthetic */ PolicyBaseTextBinder(PrivacyPolicyBaseActivity privacyPolicyBaseActivity, List list, int i) {
        this.classId = i;
        this.activity = privacyPolicyBaseActivity;
        this.list = list;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Selectors 0 and 1 need a PrivacyPolicyActivity, and every other selector needs a
        // NoteUserAgreementActivity, or the cast throws ClassCastException.
        switch (this.classId) {
            case 0:
                return PrivacyPolicyActivity.appendNewAiBlock31((PrivacyPolicyActivity) this.activity, this.list, (TextView) obj);
            case 1:
                return PrivacyPolicyActivity.appendExportAiBlock38((PrivacyPolicyActivity) this.activity, this.list, (TextView) obj);
            default:
                return NoteUserAgreementActivity.appendSpacedHtmlPair((NoteUserAgreementActivity) this.activity, this.list, (TextView) obj);
        }
    }
}
