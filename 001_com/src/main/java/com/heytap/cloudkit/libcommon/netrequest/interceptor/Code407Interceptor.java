package com.heytap.cloudkit.libcommon.netrequest.interceptor;

/**
 * 拦截器-处理407码
 */
public final class Code407Interceptor extends CloudTokenCodeInterceptor {

    /**
     * Same shared handling as 403, keyed on 407.
     */
    public Code407Interceptor() {
        super(407, "Interceptor.Code407");
    }

}
