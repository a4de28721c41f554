/*
 * Supplies device and user identifiers to the log library's settings. DUID and OUID come from
 * CloudIdUtils using the stored app context, and GUID is always empty.
 */
package com.heytap.cloudkit.libcommon.log;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.id.CloudIdUtils;
import com.oplus.log.Settings;

public final class CloudOpenIdProvider implements Settings.IOpenIdProvider {
    @Override
    public final String getDuid() {
        return CloudIdUtils.getDuid(CloudAppContext.appContext);
    }

    @Override
    public final String getGuid() {
        return "";
    }

    @Override
    public final String getOuid() {
        return CloudIdUtils.getOuid(CloudAppContext.appContext);
    }
}
