/*
 * Non-instantiable holder of the string codes accepted by CloudRetry.retryTypes.
 */
package com.heytap.cloudkit.libcommon.netrequest.annotation;

import androidx.annotation.Keep;

/**
 * 提供不同的retryType
 */
@Keep
public final class CloudRetryType {
    /**
     * Private constructor stops creation, so only the static constants are used.
     */
    private CloudRetryType() {
    }

    /**
     * 网络异常重试
     */
    public static final String NETWORK_RETRY = "1";

    /**
     * 服务器端异常重试
     */
    public static final String IO_SERVER_ERROR_RETRY = "2";
}
