/*
 * Answers requests that need a user token but lack the CLOUD-KIT-TOKEN header locally with code
 * 100003, without sending them. A request needs a token when it carries CloudCheckToken(true) or
 * when its fourth path segment is "private", in any letter case. All other requests, and those
 * that already hold a token, pass through unchanged.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudCheckToken;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 检查需要token的请求（@CloudCheckToken或private路径）是否携带了token，
 * 没有携带token，直接返回100003.
 */
public final class CheckTokenInterceptor extends CloudResponseInterceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (CloudInterceptorUtil.shouldExcludeInterceptor(this, chain)) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();
        CloudCheckToken annotation = CloudInterceptorUtil.findAnnotation(request, CloudCheckToken.class);
        List<String> pathSegments = request.url().pathSegments();
        // The fourth segment is index 3, so /a/b/c/private/x counts as private; a URL with fewer
        // than four segments is compared against "" and is never private.
        boolean isPrivate = "private".equalsIgnoreCase(pathSegments.size() < 4 ? "" : pathSegments.get(3));
        boolean isCheckToken = annotation != null && annotation.value();

        if (isCheckToken || isPrivate) {
            // An empty header value is treated the same as a missing one.
            if (TextUtils.isEmpty(request.header("CLOUD-KIT-TOKEN"))) {
                CloudLog.info("Interceptor.CheckToken", "intercept  and return localResponse");
                CloudBaseResponse localResponse = new CloudBaseResponse();
                localResponse.code = 100003;
                localResponse.data = null;
                localResponse.errmsg = "missing args \"CLOUD-KIT-TOKEN\", please check and relogin";
                // This local response ends the chain here, so no network call is made.
                return buildResponse(request, localResponse);
            } else {
                CloudLog.info("Interceptor.CheckToken", "not intercept  token not empty");
                return chain.proceed(request);
            }
        } else {
            CloudLog.info("Interceptor.CheckToken", "not intercept  isPrivate:" + isPrivate + ", isCheckToken:" + isCheckToken);
            return chain.proceed(request);
        }
    }
}
