// Stand-in for the CloudKit SDK's tracking event (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.track;

import java.util.HashMap;

public class CloudTrackEvent {
    public final HashMap<String, Object> properties;
    public final CloudTrackType trackType;
    /** The event's group and id, as the builder was given them. */
    public final String eventType;
    public final String eventId;

    public CloudTrackEvent(Builder builder) {
        this.properties = new HashMap<>(builder.properties);
        this.trackType = builder.trackType;
        this.eventType = (String) builder.properties.get("event_group");
        this.eventId = (String) builder.properties.get("event_id");
    }

    public static class Builder {
        public final HashMap<String, Object> properties = new HashMap<>();
        public CloudTrackType trackType = CloudTrackType.EVENT;

        public Builder() {
        }

        public Builder(String eventId) {
            properties.put("event_id", eventId);
        }

        public Builder(String eventGroup, String eventId) {
            this(eventId);
            properties.put("event_group", eventGroup);
        }

        /** Value first, then key. */
        public Builder addProperty(Object value, String key) {
            properties.put(key, value);
            return this;
        }

        public Builder addProperties(java.util.Map<String, ?> values) {
            properties.putAll(values);
            return this;
        }
    }
}
