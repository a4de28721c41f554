/*
 * Persists the time of the last report under "lastReportTime" in the "pcc_statistic" preferences
 * and also stamps "latestSaveTime". The reporter's constructor reads this time back to decide
 * whether 24 hours have passed.
 */
package com.oplus.omes.pcc.ssdk.statistic;

import android.content.Context;
import android.content.SharedPreferences;

public final class ReportTimeSaveTask implements Runnable {

    public final StatisticReporter reporter;
    public final long time;

    public ReportTimeSaveTask(StatisticReporter reporter, long time) {
        this.reporter = reporter;
        this.time = time;
    }

    @Override
    public final void run() {
        SharedPreferences preferences = reporter.context.getSharedPreferences("pcc_statistic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("lastReportTime", time);
        editor.putLong("latestSaveTime", System.currentTimeMillis());
        editor.apply();
    }
}
