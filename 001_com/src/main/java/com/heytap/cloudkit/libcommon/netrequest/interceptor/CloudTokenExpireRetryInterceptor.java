/*
 * Sends each request, and when the parsed body reports code 407 it refreshes the account token and
 * resends the request once with the new token and user id. The refresh goes through the account
 * agent's callback, which is bridged into a CompletableFuture and awaited for up to 10 seconds on
 * the calling thread. If the body cannot be parsed, the code is not 407, or the refresh fails or
 * times out, the first response is returned.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.account.AccountAgent2;
import com.heytap.cloudkit.libcommon.account.AccountInfo;
import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.account.CompletableCallback;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用来拦截返回码为407： 用户token过期 的情况：
 * 如果拦截到了，刷新token，然后拿着新的token来进行一次重试（把原始请求拿过来，把token更换下，再次发起请求）
 * 如果没拦截到，直接返回原始响应。
 */
public final class CloudTokenExpireRetryInterceptor extends CloudResponseInterceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (CloudInterceptorUtil.shouldExcludeInterceptor(this, chain)) {
            return chain.proceed(chain.request());
        }

        Request originalRequest = chain.request();
        Response originResponse = chain.proceed(originalRequest);

        // The body is parsed with an Object data type because only the code field is used here.
        Type realClazz = new TypeToken<CloudBaseResponse<Object>>() {
        }.getType();
        // A null parse result is treated as "not expired", and the original response is returned.
        CloudBaseResponse realResponse = preParseResponse(originResponse, realClazz);

        if (realResponse != null && realResponse.code == 407) {
            CloudLog.warn("CloudTokenExpireRetryInterceptor", "token is expire");
            AccountAgent2 accountAgent = CloudAccountManager.AccountManagerHolder.instance.agent;
            CompletableFuture<AccountInfo> future = new CompletableFuture<>();
            // CompletableCallback completes the future with the refreshed account, so the blocking
            // get below receives it.
            accountAgent.refreshToken(new CompletableCallback(future));
            AccountInfo accountInfo;
            try {
                // A failure, an interruption or the 10-second timeout all leave accountInfo null,
                // so the original 407 response is returned.
                accountInfo = future.get(10L, TimeUnit.SECONDS);
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                CloudLog.error("CloudAccountAgentDelegate",
                        new StringBuilder("refreshTokenWhenTokenExpire error:").append(e.getMessage()).toString());
                accountInfo = null;
            }
            CloudLog.warn("CloudTokenExpireRetryInterceptor", "refreshToken result:" + (accountInfo != null));
            if (accountInfo != null) {
                // 刷新成功,业务请求重试
                Request.Builder builder = originalRequest.newBuilder();
                // On the retry, the new token and user id are attached, and the device, brand and
                // country id headers are removed.
                builder.addHeader("CLOUD-KIT-TOKEN", accountInfo.token);
                builder.removeHeader("CLOUD-KIT-ID-DEVICEID");
                builder.removeHeader("CLOUD-KIT-ID-BRAND");
                builder.removeHeader("CLOUD-KIT-ID-COUNTRY");
                builder.addHeader("CLOUD-KIT-ID-UID", accountInfo.userId);
                Request newRequest = builder.build();
                // Only one retry is made, and its response is returned as is, even if it is again
                // 407.
                return chain.proceed(newRequest);
            }
        }

        return originResponse;
    }
}
