/*
 * Accumulates cost totals per text-length bucket. The text length picks a bucket key "funcCostN",
 * and the stored map for that key is loaded. Its count, length, wordCost and ruleCost sums are
 * increased by this call's values, and the map is saved back. Lengths outside 0..100000 are only
 * logged.
 */
package com.oplus.omes.pcc.ssdk.statistic;

import android.util.Log;

import java.util.HashMap;

public final class FuncCostRecordTask implements Runnable {

    public final StatisticReporter reporter;
    public final int length;
    public final long wordCost;
    public final long ruleCost;

    public FuncCostRecordTask(StatisticReporter reporter, int length, long wordCost, long ruleCost) {
        this.reporter = reporter;
        this.length = length;
        this.wordCost = wordCost;
        this.ruleCost = ruleCost;
    }

    @Override
    public final void run() {
        StatisticReporter reporter = this.reporter;
        int textLength = this.length;
        if (textLength <= 100000 && textLength >= 0) {
            // bucket index by text length: <100 -> 1, <1000 -> 2, <10000 -> 3, then one per 10000
            int keyInt = 0;
            if ((1000 <= textLength) && (textLength < 10000)) {
                keyInt = 3;
            } else {
                // Leaves keyInt at 0 for lengths of 10000 and up; the next step sets their bucket.
                keyInt = (100 <= textLength) && (textLength < 1000) ? 2 : (textLength < 100 ? 1 : keyInt);
            }

            // Examples: 10000 gives 1 + 3 = 4, 25000 gives 2 + 3 = 5, and 100000 gives 10 + 3 =
            // 13.
            if (10000 <= textLength) {
                keyInt = (textLength / 10000) + 3;
            }

            String key = "funcCost" + keyInt;

            try {
                HashMap<String, Long> statisticMap = reporter.loadMap(key);
                // An empty map means this bucket has no data yet, or was cleared after a report,
                // so the first record seeds all four totals.
                if (statisticMap.isEmpty()) {
                    statisticMap.put("count", 1L);
                    statisticMap.put("length", (long) textLength);
                    statisticMap.put("wordCost", this.wordCost);
                    statisticMap.put("ruleCost", this.ruleCost);
                } else {

                    // A missing total counts as 0, so a partly filled map still sums without
                    // unboxing a null.
                    long count = statisticMap.get("count") == null ? 0 : statisticMap.get("count");
                    long length = statisticMap.get("length") == null ? 0 : statisticMap.get("length");
                    long wordCost = statisticMap.get("wordCost") == null ? 0 : statisticMap.get("wordCost");
                    long ruleCost = statisticMap.get("ruleCost") == null ? 0 : statisticMap.get("ruleCost");

                    statisticMap.put("count", count + 1);
                    statisticMap.put("length", textLength + length);
                    statisticMap.put("wordCost", this.wordCost + wordCost);
                    statisticMap.put("ruleCost", this.ruleCost + ruleCost);
                }
                reporter.saveMap(key, statisticMap);
            } catch (Exception e) {
                Log.e("pcc-sdk", e.getMessage());
            }


        } else {
            Log.e("pcc-sdk", "textLength error:" + textLength);
        }
    }
}
