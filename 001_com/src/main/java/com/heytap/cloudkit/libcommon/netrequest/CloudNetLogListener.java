/*
 * Forwards each line from the network logging interceptor to CloudLog at info level under the tag
 * "Net".
 */
package com.heytap.cloudkit.libcommon.netrequest;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.interceptor.CloudLoggingInterceptor;

public final class CloudNetLogListener implements CloudLoggingInterceptor.LogListener {
    @Override
    public final void logMessage(String message) {
        CloudLog.info("Net", message);
    }
}
