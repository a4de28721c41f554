/*
 * Click handler for the lock screen's later action: it logs the click under the lock screen's tag,
 * then delegates to ForceAlertLockScreen.alertLater, which does the rest.
 */
package com.oplus.forcealertcomponent;

import android.util.Log;
import android.view.View;

import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;

public final class LaterClickListener implements View.OnClickListener {

    public final ForceAlertLockScreen lockScreen;

    public LaterClickListener(ForceAlertLockScreen forceAlertLockScreen) {
        this.lockScreen = forceAlertLockScreen;
    }

    @Override
    public final void onClick(View view) {
        Logger2 logger = NoteLoggers.defaultLogger;
        logger.log(Log.DEBUG, "ForceAlertLockScreen", "force later");
        this.lockScreen.alertLater();
    }
}
