/*
 * Request body for the upgrade activity query: a module name, the cloud space switch status and a
 * string-valued attribute map filled at construction.
 */
package com.heytap.cloudkit.libpay.upgrade.http.request;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

/**
 * get Upgrade request.
 *
 */
@Keep
public class CloudGetUpgradeActivityRequest {

    private final Map<String, String> attributes = new HashMap<>();

    private String module;

    /**
     * cloud space switch status.
     */
    private boolean switchStatus;

    public CloudGetUpgradeActivityRequest() {
        this(0, 0, false);
    }

    /**
     * Counts and the flag are stored as strings, e.g. (3, 0, true) gives notUploadPhoto="3",
     * notUploadVideo="0", dataChange="true"; the no-arg constructor gives "0", "0", "false".
     */
    public CloudGetUpgradeActivityRequest(int notUploadPhoto, int notUploadVideo, boolean dataChange) {
        attributes.put("notUploadPhoto", String.valueOf(notUploadPhoto));
        attributes.put("notUploadVideo", String.valueOf(notUploadVideo));
        attributes.put("dataChange", String.valueOf(dataChange));
    }

    /**
     * Returns the live map, so callers can add or overwrite attributes.
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public boolean isSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchStatus = switchStatus;
    }

}
