// Stand-in for the CloudKit SDK's metadata helpers: argument checks and the key of one data stream (outside SDK, not in the tree).
package com.heytap.cloudkit.libsync.metadata.helper;

import com.heytap.cloudkit.libsync.service.CloudDataType;

/** A stream is one data type, container (module) and zone; its key joins the three with '|'. */
public final class Utils {
    private static final String SEPARATOR = "|";

    private Utils() {
    }

    public static boolean checkNotNull(Object... values) {
        for (Object value : values) {
            if (value == null || (value instanceof String && ((String) value).isEmpty())) {
                return false;
            }
        }
        return true;
    }

    public static String getKey(CloudDataType type, String container, String zone) {
        return type.getType() + SEPARATOR + container + SEPARATOR + zone;
    }

    private static String part(String fullKey, int index) {
        String[] parts = fullKey.split("\\|", -1);
        return parts.length > index ? parts[index] : "";
    }

    public static String getContainerFromFullKey(String fullKey) {
        return part(fullKey, 1);
    }

    public static String getZoneFromFullKey(String fullKey) {
        return part(fullKey, 2);
    }
}
