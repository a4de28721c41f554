/*
 * Blocks every request while the static ctaMark flag is false, answering locally with code 100004
 * and a message naming the calls that enable requests. Once ctaMark is set to true elsewhere,
 * requests pass through unchanged. Unlike the other interceptors, it has no exclusion check.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;

import java.io.IOException;

import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 未同意CTA时，拦截所有请求并直接返回本地错误响应
 */
public final class CtaCheckInterceptor extends CloudResponseInterceptor {
    /**
     * Volatile, so a value set on one thread is seen by request threads; it starts false, so all
     * requests are blocked until it is set.
     */
    public volatile static boolean ctaMark = false;

    @Override
    @NonNull
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        if (!CtaCheckInterceptor.ctaMark) {
            CloudLog.info("Interceptor.cta", "intercept!!!! accept cta mark is:" + CtaCheckInterceptor.ctaMark);
            CloudBaseResponse localResponse = new CloudBaseResponse();
            localResponse.code = 100004;
            localResponse.data = null;
            localResponse.errmsg = "you must first call CloudSyncManager.getInstance().startCloudSyncService() or CloudSyncManager.getInstance().setEnableCtaRequest(true)，then call other function！！！，" +
                    " cta value is：" + CtaCheckInterceptor.ctaMark;
            return buildResponse(request, localResponse);
        } else {
            return chain.proceed(request);
        }
    }
}
