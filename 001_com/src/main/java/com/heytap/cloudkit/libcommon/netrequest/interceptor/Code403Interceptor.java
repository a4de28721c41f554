package com.heytap.cloudkit.libcommon.netrequest.interceptor;

/**
 * 拦截器-处理403码
 */
public final class Code403Interceptor extends CloudTokenCodeInterceptor {

    /**
     * All 403 handling is done by the shared token-code base class.
     */
    public Code403Interceptor() {
        super(403, "Interceptor.Code403");
    }
}
