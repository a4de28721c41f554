/*
 * Runs the stored PolicyConfirmAction whenever the platform back-invoked callback fires, so a back
 * gesture on the policy sheet takes the same path as disagreeing.
 */
package com.oplus.note.exportprivacypolicy.utils;

import android.window.OnBackInvokedCallback;

import kotlin.jvm.functions.Function0;

public final class BackInvokedListener implements OnBackInvokedCallback {
    public final Function0 backAction;

    public BackInvokedListener(PolicyConfirmAction action) {
        this.backAction = action;
    }

    public final void onBackInvoked() {
        this.backAction.invoke();
    }
}
