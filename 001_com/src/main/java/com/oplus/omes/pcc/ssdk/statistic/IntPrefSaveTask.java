/*
 * Persists one integer counter to the "pcc_statistic" preferences and stamps "latestSaveTime" with
 * the current time. StatisticReporter.saveCount queues it on the shared executor, and the
 * reporter's constructor reads these values back.
 */
package com.oplus.omes.pcc.ssdk.statistic;

import android.content.Context;
import android.content.SharedPreferences;

public final class IntPrefSaveTask implements Runnable {

    public final StatisticReporter reporter;
    public final String key;
    public final int value;

    public IntPrefSaveTask(StatisticReporter reporter, String key, int value) {
        this.reporter = reporter;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        SharedPreferences preferences = reporter.context.getSharedPreferences("pcc_statistic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(this.key, this.value);
        editor.putLong("latestSaveTime", System.currentTimeMillis());
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }
}
