/*
 * Hands each type name and count pair to the shared executor as a count task, so recording runs
 * off the calling thread.
 */
package com.oplus.omes.pcc.ssdk.core;

import com.oplus.omes.pcc.ssdk.statistic.DataTypeCountTask;
import com.oplus.omes.pcc.ssdk.statistic.StatisticReporter;
import com.oplus.omes.pcc.ssdk.util.ExecutorHolder;

import java.util.function.BiConsumer;

public final class StatisticRecorder implements BiConsumer {
    @Override // java.util.function.BiConsumer
    public final void accept(Object str, Object num) {
        StatisticReporter statisticReporter = StatisticReporter.instance;
        // A null count throws here, before any task is queued.
        int count = ((Integer) num).intValue();
        statisticReporter.getClass();
        ExecutorHolder.getInstance().executor.execute(new DataTypeCountTask(statisticReporter, (String) str, count));
    }
}
