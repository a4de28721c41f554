package androidx.appsearch.app;

import android.content.Context;

import com.oplus.statistics.OplusTrack;

import java.util.HashMap;

/**
 * The app's outlined statistics helper.
 */
public final class StatisticsEvent {
    private StatisticsEvent() {
    }

    /** Reports one statistics event that carries a single key and value. */
    public static void report(String key, String value, Context context, String eventGroup, String eventId) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        OplusTrack.onCommon(context.getApplicationContext(), eventGroup, eventId, map);
    }
}
