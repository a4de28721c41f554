/*
 * Recovers from a body-level 428 in HTTP 200 responses by refreshing the session init and
 * replaying the request with new SCHR, timestamp, magic and signature headers. It makes at most
 * three rounds per thread. The round count is held in a per-instance ThreadLocal and is set back
 * to 0 after the loop and after a successful replay. If recovery fails, the last response body is
 * rebuilt through buildResponse, carrying either diagnostic details or the init call's error code
 * and message.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.heytap.cloudkit.libcommon.account.CloudAccountManager;
import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.init.CloudInitUtil;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.netrequest.controller.CloudIORouteController;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * 用于统一处理服务端返回428的情况
 *
 */
public final class CloudCode428Interceptor extends CloudResponseInterceptor {

    private static final String TAG = "Interceptor.Code428";

    /**
     * The loop starts from the stored value rather than from 0. A 428 met on a thread whose count
     * is already 2 therefore gets only one round before giving up.
     */
    public final ThreadLocal<Integer> initRetryCount = ThreadLocal.withInitial(() -> 0);

    /**
     * Init endpoint passed to CloudInitUtil.requestConfigAndInit in every init round. It is a
     * static field shared by all instances.
     */
    public static String initUrl;

    /**
     * Returns true only when the body parses and its business code is 428. It decides both whether
     * recovery starts and whether each replay has failed.
     */
    public final boolean isCode428(Response response) {
        Type type = new TypeToken<CloudBaseResponse<Object>>() {}.getType();
        CloudBaseResponse<?> cloudBaseResponse = preParseResponse(response, type);
        if (cloudBaseResponse != null
                && 428 == cloudBaseResponse.code) {
            CloudLog.debug(TAG, "intercept " + Thread.currentThread()
                    + ", ServerCode:" + cloudBaseResponse.code);
            return true;
        }
        return false;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // 外部指定不需要拦截的方法
        if (CloudInterceptorUtil.shouldExcludeInterceptor(this, chain)) {
            RealInterceptorChain realChain = (RealInterceptorChain) chain;
            return realChain.proceed(realChain.request());
        }
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        Response response = realChain.proceed(request);
        // Only HTTP 200 responses are examined, because the 428 signal is carried in the body
        // code, not in the HTTP status.
        if (HttpURLConnection.HTTP_OK != response.code()) {
            CloudLog.debug(TAG, "not intercept, " + Thread.currentThread() + ", Code:" + response.code());
            return response;
        }
        if (!isCode428(response)) {
            return response;
        }
        Integer count = initRetryCount.get();
        int value = count == null ? 0 : count;
        boolean isInitSucess = false;
        CloudBaseResponse<?> retryInitResp = null;
        boolean mInitNoSchrToken = false;
        while (value < 3) {
            value++;
            initRetryCount.set(value);
            CloudLog.debug(TAG, Thread.currentThread() + " got refresh init, currentValue:" + value);

            // 请求头中的schr与当前不一致且尚未重试过时，先直接用当前schr重试
            if (!Objects.equals(request.header("CLOUD-KIT-SCHR"),
                    CloudHeaderInterceptor.schrToken) && !mInitNoSchrToken) {
                // The request was signed with an older SCHR token than the one now held, for
                // example header A against current B. The replay is then tried with B before any
                // init call, and mInitNoSchrToken limits this shortcut to one use.
                isInitSucess = true;
            } else {
                CloudCommonService commonService = (CloudCommonService) CloudApiManager.createCommonService();
                // Init counts as successful only with HTTP 200 and non-empty data. Whenever
                // isInitSucess is false, retryInitResp has been set here, because the shortcut
                // branch always sets isInitSucess to true.
                retryInitResp = CloudInitUtil.requestConfigAndInit(TAG, commonService, initUrl, true);

                isInitSucess = (HttpURLConnection.HTTP_OK == retryInitResp.code
                        && !TextUtils.isEmpty((CharSequence) retryInitResp.data));

                CloudLog.warn(TAG, Thread.currentThread() + "sendInitRequest result:" + isInitSucess);
            }

            if (isInitSucess) {
                String timestamp = String.valueOf(CloudTimestamp.getTimestamp());
                Request.Builder newBuilder = request.newBuilder();
                newBuilder.header("CLOUD-KIT-SCHR", CloudHeaderInterceptor.schrToken);
                newBuilder.header("CLOUD-KIT-TIMESTAMP", timestamp);
                // A missing magic value is sent as an empty header and logged as an error; the
                // replay still goes ahead.
                String mgc = "";
                if (CloudIORouteController.mgc != null) {
                    mgc = CloudIORouteController.mgc;
                }
                if (TextUtils.isEmpty(mgc)) {
                    CloudLog.error("CloudIORouteController", "getMgc is empty");
                }
                newBuilder.header("CLOUD-KIT-MAGIC", mgc);
                String signatureWithNewTime = CloudHeaderInterceptor.buildSignature(request, timestamp);
                newBuilder.header("CLOUD-KIT-SIGN", signatureWithNewTime);
                Request newRequest = newBuilder.build();
                // The old response is closed before the replay replaces it, so the response
                // variable always holds the latest result for the parsing after the loop.
                response.close();
                response = realChain.proceed(newRequest);
                if (response.isSuccessful() && !isCode428(response)) {
                    CloudLog.warn(TAG, Thread.currentThread()
                            + ", isInitSucess and retry originalRequest success");
                    initRetryCount.set(0);
                    return response;
                }
                CloudLog.warn(TAG, Thread.currentThread()
                        + ", isInitSucess and retry originalRequest still 428");
                // After a failed replay, the next round must run a real init instead of the SCHR
                // shortcut.
                mInitNoSchrToken = true;
            } else {
                // A network-level init failure ends the loop at once. Other init failures use up
                // another round.
                if (retryInitResp.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
                    CloudLog.warn(TAG, Thread.currentThread()
                            + " network error, no need to sendInitRequest");
                    break;
                }
            }

        }
        initRetryCount.set(0);
        CloudLog.debug(TAG, Thread.currentThread()
                + "retry init failed,, return isInitSuccess:" + isInitSucess);

        // The response here is either the original 428 or the last replay, parsed again so its
        // body can be rewritten. A body that cannot be parsed is returned unchanged.
        Type type = new TypeToken<CloudBaseResponse<Object>>() {}.getType();
        CloudBaseResponse<?> baseResponse = preParseResponse(response, type);
        if (baseResponse == null) {
            return response;
        }

        // Init succeeded but the server still answers 428. The error message is replaced with the
        // SCHR token, account token, init time and app version code for diagnosis.
        if (isInitSucess && baseResponse.code == 428) {
            StringBuilder errMsgBuilder = new StringBuilder();
            errMsgBuilder.append("schr:"
                    + CloudHeaderInterceptor.schrToken + ", token: ");

            String token = CloudAccountManager.AccountManagerHolder.instance.getSignInAccountBlocking().token;
            if (TextUtils.isEmpty(token)) {
                token = "";
            }
            errMsgBuilder.append(token
                    + ", init-time:" + CloudHeaderInterceptor.initTime);
            errMsgBuilder.append(", appversion:" + CloudDeviceInfoUtil.getIntegrationAppVersionCode(
                    CloudAppContext.appContext));
            // When init itself failed with a non-200 code, that code and message replace the
            // server's 428 so callers see the init error.
            baseResponse.errmsg = errMsgBuilder.toString();
        } else if (!isInitSucess && retryInitResp != null && retryInitResp.code != HttpURLConnection.HTTP_OK) {
            // 重试阶段有失败，则返回接口返回错误信息
            baseResponse.code = retryInitResp.code;
            baseResponse.errmsg = retryInitResp.errmsg;
        }
        return buildResponse(request, baseResponse);
    }

}
