package androidx.appsearch.app;

import android.content.Context;

import com.oplus.statistics.OplusTrack;

import java.util.HashMap;

/**
 * The app's outlined string helpers (a shrinker's name): b joins a message and the value it reports on.
 */
public final class c {
    private c() {
    }

    public static String b(String message, Object value) {
        return message + value;
    }

    /** Reports one statistics event that carries a single key and value. */
    public static void c(String key, String value, Context context, String eventGroup, String eventId) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        OplusTrack.onCommon(context.getApplicationContext(), eventGroup, eventId, map);
    }
}
