/*
 * Kotlin Function0 that both back listeners call: it closes the policy bottom sheet first, then
 * reports disagreement to the helper for the stored activity.
 */
package com.oplus.note.exportprivacypolicy.utils;

import android.app.Activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PolicyConfirmAction implements Function0 {
    public final Activity activity;
    public final PrivacyPolicyDialogHelper policy;

    public PolicyConfirmAction(PrivacyPolicyDialogHelper privacyPolicyDialogHelper, Activity activity) {
        this.policy = privacyPolicyDialogHelper;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        this.policy.dismissBottomSheet(true);
        this.policy.onDisagree(this.activity);
        // Unit is the Kotlin no-result value that a Function0 caller expects back.
        return Unit.INSTANCE;
    }
}
