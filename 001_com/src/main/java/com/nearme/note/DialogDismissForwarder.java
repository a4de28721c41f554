/*
 * Dismiss listener that passes its fixed type, the dismissed dialog and its DialogFactory to
 * applyScheduleAlarmDismissCallback; it has no mode, so every dismiss takes this one path.
 */
package com.nearme.note;

import android.content.DialogInterface;

public final class DialogDismissForwarder implements DialogInterface.OnDismissListener {

    public final DialogFactory dialogFactory;
    public final int type;

    public DialogDismissForwarder(DialogFactory dialogFactory, int type) {
        this.dialogFactory = dialogFactory;
        this.type = type;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        DialogFactory dialogFactory = this.dialogFactory;
        DialogFactory.applyScheduleAlarmDismissCallback(this.type, dialogInterface, dialogFactory);
    }
}
