/*
 * Dialog button handler that, on confirm, logs the step and closes the activity held by the given
 * back-press action; nothing is closed if that action has no activity.
 */
package com.oplus.screenshot.editor.menu.action;

import android.app.Activity;
import android.content.DialogInterface;

import com.oplus.screenshot.debug.DebugLog;

public final class BackPressConfirmListener implements DialogInterface.OnClickListener {
    public final BackPressMenuAction backPressAction;

    public BackPressConfirmListener(BackPressMenuAction backPressMenuAction) {
        this.backPressAction = backPressMenuAction;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        BackPressMenuAction backPressMenuAction = this.backPressAction;
        DebugLog.INSTANCE.logDebug("BackPressAction", "deleteInner");
        Activity activity = backPressMenuAction.activity;
        if (activity != null) {
            activity.finish();
            // Zero enter and exit animations let the activity close with no transition.
            activity.overridePendingTransition(0, 0);
        }
    }
}
