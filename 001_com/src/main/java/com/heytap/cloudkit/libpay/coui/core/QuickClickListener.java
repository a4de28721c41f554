/*
 * Drops clicks that arrive within 800 ms of the last accepted one and passes the rest to
 * onQuickClick.
 */
package com.heytap.cloudkit.libpay.coui.core;

import android.view.View;

import com.heytap.cloudkit.libcommon.log.CloudLog;

public abstract class QuickClickListener implements View.OnClickListener {

    private static final String TAG = "CloudQuickClickListener";

    private static final long INTERVAL_TIME_MILLIS = 800;

    /**
     * Starts at 0, so the first click is always accepted. The state belongs to each listener
     * instance.
     */
    public long lastClickTime = 0;

    public abstract void onQuickClick(View v);

    @Override
    public final void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        CloudLog.info(TAG,"onClick currentTimeMillis:"+currentTimeMillis+",lastClickTime:"+lastClickTime);
        // abs also counts a clock set backwards as elapsed time. For example, after a click
        // accepted at 1000, a click at 1500 is dropped (500 < 800). A click at 1800 is then
        // accepted because lastClickTime is still 1000.
        if (Math.abs(currentTimeMillis - lastClickTime) >= INTERVAL_TIME_MILLIS) {
            lastClickTime = currentTimeMillis;
            onQuickClick(v);
        } else {
            CloudLog.error(TAG,"Click too fast not response!!!");
        }
    }
}
