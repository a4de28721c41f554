/*
 * Maps a thrown exception to an error code of CloudHttpProxy, checking connectivity first and then
 * the exception's type and message.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import androidx.annotation.Keep;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libcommon.utils.NetworkStateMonitor;

import java.io.IOException;
import java.net.UnknownHostException;

@Keep
public class CloudNetworkException {
    private static final String TAG = "CloudNetworkException";

    /**
     * Order matters. With no connection, any exception gives NETWORK_ERROR. Otherwise an
     * UnknownHostException also clears the cached function scope and then, being an IOException,
     * gives NETWORK_ERROR. Other IOExceptions give EXCEPTION only when the message contains
     * "Canceled", an IllegalStateException whose message contains "closed" gives NETWORK_ERROR,
     * and everything else gives EXCEPTION.
     */
    public static int doException(Throwable e) {
        if (!(NetworkStateMonitor.getInstance().networkState != 0)) {
            CloudLog.error(TAG, "network is disConnected");
            return CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError();
        } else if (e instanceof UnknownHostException) {
            CloudLog.error(TAG, "--------->UnknownHostException:" + e.getMessage());
            CloudAcrossProcSpMgr.setFunctionScopeRsp(null);
        }
        if (e instanceof IOException) {
            CloudLog.error(TAG, "--------->IOException:" + e.getMessage());
            if (isCancel(e)) {
                return CloudHttpProxy.CloudProxyRspError.EXCEPTION.getError();
            }
            return CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError();
        }
        CloudLog.error(TAG, "send exception msg: " + e);
        if (!(e instanceof IllegalStateException) || e.getMessage() == null || !e.getMessage().contains("closed")) {
            return CloudHttpProxy.CloudProxyRspError.EXCEPTION.getError();
        }
        return CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError();
    }

    private static boolean isCancel(Throwable e) {
        return e.getMessage() != null && e.getMessage().contains("Canceled");
    }

    /**
     * Runs the full classification, including its logging and the function-scope reset, only to
     * test for NETWORK_ERROR.
     */
    public static boolean isNetworkException(Exception e) {
        return doException(e) == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError();
    }
}
