/*
 * Adds a count to one entry of the persisted "dataType" map. The map is loaded through the
 * reporter, updated in memory and written back whole with saveMap.
 */
package com.oplus.omes.pcc.ssdk.statistic;

import java.util.HashMap;

public final class DataTypeCountTask implements Runnable {

    public final StatisticReporter reporter;
    public final String key;
    public final int count;

    public DataTypeCountTask(StatisticReporter reporter, String key, int count) {
        this.reporter = reporter;
        this.key = key;
        this.count = count;
    }

    @Override
    public final void run() {
        StatisticReporter reporter = this.reporter;
        HashMap<String, Long> dataTypeMap = reporter.loadMap("dataType");
        // A new key stores the count and an existing key adds to it, e.g. stored 3 plus count 2
        // gives 5.
        if (!dataTypeMap.containsKey(this.key)) {
            dataTypeMap.put(this.key, (long) this.count);
        } else {
            dataTypeMap.compute(this.key, new IntAddFunction(this.count));
        }
        reporter.saveMap("dataType", dataTypeMap);
    }
}
