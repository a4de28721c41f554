/*
 * Keeps usage statistics in the "pcc_statistic" preferences and reports them only at construction,
 * when more than 24 hours have passed since the last successful report. The report bundles
 * counters, per-bucket cost maps, the data-type map and the config version into event E_1001. Only
 * a successful report clears the stored statistics and records a new report time. The tasks in
 * this package update maps through loadMap and saveMap, while counters and report times are
 * written on the executor.
 */
package com.oplus.omes.pcc.ssdk.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oplus.omes.pcc.ssdk.util.ExecutorHolder;
import com.oplus.statistics.OplusTrack;

import java.util.HashMap;

public final class StatisticReporter {

    public final Context context;
    public final String bizName;
    public final String bizRegion;

    /**
     * Restored at construction, sent as strings in the report and zeroed after a successful one;
     * reportError increments failCount.
     */
    public int recCount;
    public int senseCount;
    public int noneSenseCount;
    public int failCount;

    public long lastReportTime;
    /**
     * Read once at construction and reported as is; later saves update the stored value but not
     * this field.
     */
    public final long latestSaveTime;

    public StatisticReporter(Context context, String bizName, String bizRegion) {
        this.context = context;
        this.bizName = bizName;
        this.bizRegion = bizRegion;
        // Static context kept so reportError can send its event without this instance's field.
        ListUtils.appContext = context;
        // An init failure is only logged, so construction continues and reporting is still
        // attempted.
        try {
            OplusTrack.init(context);
        } catch (Exception e) {
            Log.e("pcc-sdk", e.getMessage());
        }
        SharedPreferences preferences = this.context.getSharedPreferences("pcc_statistic", Context.MODE_PRIVATE);
        this.recCount = preferences.getInt("recCount", 0);
        this.senseCount = preferences.getInt("senseCount", 0);
        this.noneSenseCount = preferences.getInt("noneSenseCount", 0);
        this.failCount = preferences.getInt("failCount", 0);
        this.lastReportTime = preferences.getLong("lastReportTime", 0);
        // First run: there is no stored report time, so now is used and saved. This makes the
        // interval below near zero and skips reporting this time.
        if (this.lastReportTime == 0L) {
            this.lastReportTime = System.currentTimeMillis();
            ExecutorHolder executorHolder = ExecutorHolder.getInstance();
            ReportTimeSaveTask saveTask = new ReportTimeSaveTask(this, this.lastReportTime);
            executorHolder.executor.execute(saveTask);
        }
        this.latestSaveTime = preferences.getLong("latestSaveTime", 0);

        long currentTime = System.currentTimeMillis();
        long interval = currentTime - this.lastReportTime;
        long delta = 86400000;
        Log.i("pcc-sdk", "delta:" + interval + "ms interval:" + delta + "ms");
        // 86400000 ms is 24 hours; e.g. a last report 25 hours ago triggers a report.
        if (interval > delta) {


            HashMap map = new HashMap();
            map.put("bizName", this.bizName);

            SharedPreferences signConfigPreferences = this.context.getSharedPreferences("dmask_config", Context.MODE_PRIVATE);
            int syncVersion = signConfigPreferences.getInt("sync_version", 0);

            map.put("configVersion", String.valueOf(syncVersion));
            map.put("recCount", String.valueOf(this.recCount));
            map.put("senseCount", String.valueOf(this.senseCount));
            map.put("noneSenseCount", String.valueOf(this.noneSenseCount));
            map.put("failCount", String.valueOf(this.failCount));



            // Buckets funcCost1 to funcCost12 are checked, and empty ones are left out of the
            // report.
            for (int i = 1; i < 13; i++) {
                HashMap<String, Long> x = loadMap("funcCost" + i);
                if (!x.isEmpty()) {
                    map.put("funcCost" + i, new Gson().toJson(x));
                }
            }

            map.put("dataType", new Gson().toJson(loadMap("dataType")));
            map.put("lastReportTime", String.valueOf(this.lastReportTime));
            map.put("latestSaveTime", String.valueOf(this.latestSaveTime));
            map.put("bizRegion", this.bizRegion);
            map.put("reportTime", String.valueOf(currentTime));

            // On failure nothing is cleared, so the data keeps accumulating and the next
            // construction tries again.
            boolean result = ListUtils.reportEvent(this.context, "E_1001", map);
            if (!result) {
                Log.e("pcc-sdk", "dcs report failed");

            } else {

                this.recCount = 0;
                this.senseCount = 0;
                this.noneSenseCount = 0;
                this.failCount = 0;
                this.saveCount("recCount", 0);
                this.saveCount("senseCount", this.senseCount);
                this.saveCount("noneSenseCount", this.noneSenseCount);
                this.saveCount("failCount", this.failCount);

                // Cost and data-type maps are overwritten with empty maps directly, while counters
                // and the report time are saved on the executor.
                for (int i = 1; i < 13; i++) {
                    this.saveMap("funcCost" + i, new HashMap());
                }

                this.saveMap("dataType", new HashMap());

                this.lastReportTime = currentTime;
                ExecutorHolder executorHolder = ExecutorHolder.getInstance();
                ReportTimeSaveTask saveTask = new ReportTimeSaveTask(this, currentTime);
                executorHolder.executor.execute(saveTask);

            }
        }
    }

    /**
     * Returns a new empty map when the key was never saved; otherwise it parses the stored JSON as
     * a map of String to Long.
     */
    public final HashMap loadMap(String key) {
        SharedPreferences preferences = this.context.getSharedPreferences("pcc_statistic", Context.MODE_PRIVATE);
        String json = preferences.getString(key, null);
        return json == null ? new HashMap() : (HashMap) (new Gson().fromJson(json, (new TypeToken<HashMap<String, Long>>() {
        }).getType()));
    }

    public final void reportError(String errMsg, String errDetail) {
        // Pre-increment, so the stored value equals the new in-memory count; the event result is
        // ignored.
        saveCount("failCount", ++this.failCount);
        HashMap map = new HashMap();
        map.put("errMsg", errMsg);
        map.put("errDetail", errDetail);
        ListUtils.reportEvent(ListUtils.appContext, "E_1002", map);
    }

    /**
     * Serialises the whole map to JSON under the key, replacing any earlier value, and stamps
     * "latestSaveTime".
     */
    public final void saveMap(String key, HashMap saveMap) {
        new Gson().toJson(saveMap);
        SharedPreferences preferences = this.context.getSharedPreferences("pcc_statistic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, new Gson().toJson(saveMap));
        editor.putLong("latestSaveTime", System.currentTimeMillis());
        editor.apply();
    }

    /**
     * The write happens later on the shared executor, so a read right after this call may still
     * see the old value.
     */
    public final void saveCount(String key, int count) {

        ExecutorHolder remoteIo = ExecutorHolder.getInstance();
        IntPrefSaveTask saveTask = new IntPrefSaveTask(this, key, count);
        remoteIo.executor.execute(saveTask);
    }

    public static StatisticReporter instance;

}
