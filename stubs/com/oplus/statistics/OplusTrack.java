// Stand-in for com.oplus.statistics.OplusTrack, the client of the system statistics service: a device without that service uploads nothing, so events are only logged.
package com.oplus.statistics;

import android.content.Context;
import android.util.Log;

import com.oplus.statistics.data.SettingKeyDataBean;

import java.util.List;
import java.util.Map;

public final class OplusTrack {
    private static final String TAG = "OplusTrack";
    private static Context appContext;

    private OplusTrack() {
    }

    public static void init(Context context) {
        init(context, new OTrackConfig.Builder().build());
    }

    public static void init(Context context, OTrackConfig config) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static boolean onCommon(Context context, String appId, String eventId, Map<String, String> data) {
        return onCommon(context, appId, appId, eventId, data);
    }

    public static boolean onCommon(Context context, String appId, String logTag, String eventId, Map<String, String> data) {
        if (context == null || eventId == null) {
            return false;
        }
        Log.d(TAG, "event " + appId + "/" + logTag + "/" + eventId + " " + data);
        return true;
    }

    public static boolean onCommonBatch(Context context, String appId, String eventId, List<Map<String, String>> dataList, int flag) {
        boolean all = true;
        if (dataList != null) {
            for (Map<String, String> data : dataList) {
                all &= onCommon(context, appId, eventId, data);
            }
        }
        return all;
    }

    public static void onError(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    /** The log message for a resolved value. */
    public static String resolve(String value) {
        return "resolve: " + value;
    }

    /** The log message for a supplied value. */
    public static String supplyValue(String value) {
        return "supply: " + value;
    }

    /** The log message for a key and its value. */
    public static String p(String key, String value) {
        return key + ": " + value;
    }

    /** The log message for a reported setting. */
    public static String describeSettingKeyData(SettingKeyDataBean bean) {
        return "setting " + bean.getKey() + "=" + bean.getValue();
    }
}
