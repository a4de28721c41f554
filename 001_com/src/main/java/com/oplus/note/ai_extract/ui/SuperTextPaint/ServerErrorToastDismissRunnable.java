/*
 * Posted task that acts only while the SuperTextActivity is neither finishing nor destroyed: it
 * shows a short server-error toast and leaves the screen through the activity's exit animation.
 * Otherwise it does nothing.
 */
package com.oplus.note.ai_extract.ui.SuperTextPaint;

import android.widget.Toast;

import com.oplus.note.baseres.R;

public final class ServerErrorToastDismissRunnable implements Runnable {
    public final SuperTextActivity activity;

    public ServerErrorToastDismissRunnable(final SuperTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.ai_server_error), Toast.LENGTH_SHORT).show();
            this.activity.exitWithAnimation();
        }
    }
}
