/*
 * Builds tracking data for the upgrade flow: a parameter map filled through SdkUtils.putPair, and
 * a JSON array string with one object per product.
 */
package com.heytap.cloudkit.libpay.upgrade.track;

import com.heytap.cloud.sdk.base.SdkUtils;
import com.heytap.cloudkit.libpay.upgrade.http.response.SpaceProductBaseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public final class UpgradeTrackUtils {

    public static HashMap buildTrackParams() {
        HashMap hashMap = new HashMap();
        SdkUtils.putPair(0, hashMap, "is_half", 1, "source_id");
        return hashMap;
    }

    public static String buildProductListJson(List<SpaceProductBaseInfo.ProductInfo> list) {
        ArrayList entries = new ArrayList();
        // The list must not be null, since the for-each loop reads it directly; an empty list
        // gives the string [].
        for (SpaceProductBaseInfo.ProductInfo productInfo : list) {
            HashMap hashMap = new HashMap();
            String activityId;
            // Products without activity info still get an entry, with an empty activity_id, so the
            // array keeps one entry per product.
            if (productInfo.getProductActivityInfo() != null) {
                activityId = productInfo.getProductActivityInfo().getActivityId();
            } else {
                activityId = "";
            }
            hashMap.put("activity_id", activityId);
            hashMap.put("package_id", productInfo.getProductId());
            entries.add(hashMap);
        }

        return new JSONArray(entries).toString();
    }
}
