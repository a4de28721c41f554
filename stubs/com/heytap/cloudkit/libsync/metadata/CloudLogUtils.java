// Stand-in for the CloudKit SDK's statistics event helper (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.metadata;

import com.heytap.cloudkit.libcommon.track.CloudTrackEvent;
import com.heytap.cloudkit.libcommon.track.CloudTrackManager;

import java.util.Map;

public final class CloudLogUtils {
    private CloudLogUtils() {
    }

    /** Records one event under the given tag and id, with its values, through the tracking store. */
    public static void logEvent(Object owner, String contextName, String logTag, String eventId, Map<String, String> values) {
        CloudTrackEvent.Builder builder = new CloudTrackEvent.Builder(logTag, eventId);
        if (values != null) {
            builder.properties.putAll(values);
        }
        CloudTrackManager.Holder.INSTANCE.trackEvent(new CloudTrackEvent(builder));
    }
}
