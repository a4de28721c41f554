/*
 * If the SuperTextActivity is still alive, shows a short server-error toast and calls its animated
 * exit; a finishing or destroyed activity is left untouched.
 */
package com.oplus.note.ai_extract.ui.SuperTextPaint;

import android.widget.Toast;

import com.oplus.note.baseres.R;

public final class ServerErrorToastRunnable implements Runnable {
    public final SuperTextActivity activity;

    public ServerErrorToastRunnable(final SuperTextActivity activity) {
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
