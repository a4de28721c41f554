// Stand-in for the CloudKit SDK's holder of the IO route data and the route magic (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.netrequest.controller;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudIORouteData;

import java.util.List;
import java.util.Random;

public final class CloudIORouteController {
    /** The magic value the server returned with the route; sent back in the CLOUD-KIT-MAGIC header. */
    public static volatile String mgc;
    public static volatile CloudIORouteData cachedRouteData;
    private static final Random RANDOM = new Random();

    private CloudIORouteController() {
    }

    /** One of the given hosts, picked at random, as an https base URL; "" when there is none. */
    public static String toBaseUrl(List<String> hosts) {
        if (hosts == null || hosts.isEmpty()) {
            return "";
        }
        String host = hosts.get(RANDOM.nextInt(hosts.size()));
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        return host.contains("://") ? host : "https://" + host;
    }
}
