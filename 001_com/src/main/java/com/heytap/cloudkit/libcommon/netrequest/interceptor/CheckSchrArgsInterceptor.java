/*
 * Makes sure a request carries the CLOUD-KIT-SCHR header before it goes further down the OkHttp
 * chain. When the header is missing and the request is not marked CloudNotInit(true), the first
 * thread to flip the shared refreshing flag runs the init call. That thread stores the result in
 * initResponse and initSuccess, then wakes the other threads through the static listeners list.
 * Each other thread registers a LatchRefreshListener and blocks for up to 20 seconds. It then
 * reads initSuccess and either resends with signed headers from addSchrHeaders or returns a
 * locally built failure response.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import android.text.TextUtils;

import com.heytap.cloudkit.libcommon.init.CloudInitUtil;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.CloudHttpProxy;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudNotInit;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtil;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 检查请求是否已经携带CLOUD-KIT-SCHR，如果没有，则先请求init，
 * 如果成功则补全参数后继续请求，失败则返回{@link #initFailedResponse(Request)}
 */
public final class CheckSchrArgsInterceptor extends CloudResponseInterceptor {

    /**
     * Static and shared by all instances: it is true while one thread's init request is running,
     * and compareAndSet on it picks the single thread that sends init.
     */
    public static volatile AtomicBoolean refreshing = new AtomicBoolean(false);
    /**
     * Outcome of the latest init; it is set before listeners are notified, and waiting threads
     * read it after their latch is released or times out.
     */
    public static volatile AtomicBoolean initSuccess = new AtomicBoolean(false);
    /**
     * Waiting threads' listeners; each LatchRefreshListener removes itself when called, which
     * CopyOnWriteArrayList allows even while notifyListeners is iterating.
     */
    public static final CopyOnWriteArrayList<RefreshListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Per-instance result of the last init, kept so failure responses can reuse the server's code;
     * it is null until this instance has run init.
     */
    public volatile CloudBaseResponse<String> initResponse = null;

    /**
     * Chooses the reply when init did not succeed: a stored network-error or 410 result is passed
     * through as is, any other non-200 init result is returned unchanged, and a missing result or
     * a 200 result gets a local 428 "client denied" body.
     */
    public Response initFailedResponse(Request originalRequest) {
        if (initResponse != null && initResponse.code == CloudHttpProxy.CloudProxyRspError.NETWORK_ERROR.getError()) {
            CloudLog.info("Interceptor.CheckSchrArgs", "request init failed, network error");
            return buildResponse(originalRequest, initResponse);
        }
        if (initResponse != null && initResponse.code == 410) {
            CloudLog.warn("Interceptor.CheckSchrArgs", "cloud server is shut down");
            return buildResponse(originalRequest, initResponse);
        }
        CloudBaseResponse<String> response = new CloudBaseResponse<>();
        response.code = 428;
        response.data = null;
        response.errmsg = "init failed, client denied, code: " + response.code;
        // Example: an init that returned 200 with empty data ends here as code 428, while an init
        // that returned 500 is passed back with code 500.
        return buildResponse(originalRequest, initResponse == null || initResponse.code == 200 ? response : initResponse);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Requests excluded for this interceptor skip the header check entirely.
        if (CloudInterceptorUtil.shouldExcludeInterceptor(this, chain)) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();
        // Only an empty or absent CLOUD-KIT-SCHR header triggers init; a request that already has
        // one is sent untouched.
        boolean needSendInit = TextUtils.isEmpty(request.header("CLOUD-KIT-SCHR"));
        CloudNotInit annotation = CloudInterceptorUtil.findAnnotation(request, CloudNotInit.class);
        // A CloudNotInit annotation opts the request out only when its value is true.
        boolean notNeedinitAnno =  annotation != null && annotation.value();

        if (!needSendInit || notNeedinitAnno) {
            CloudLog.info("Interceptor.CheckSchrArgs", Thread.currentThread() + "not intercept, needSendInit:" + needSendInit + ", notNeedinitAnno:" + notNeedinitAnno);
            return chain.proceed(request);
        }

        // 只有一个线程发起init请求，其他线程等待其结果
        if (refreshing.compareAndSet(false, true)) {
            CloudLog.info("Interceptor.CheckSchrArgs", Thread.currentThread() + ", isRefreshing:" + refreshing.get() + "   got refresh init");
            // Runs init synchronously on this thread; it counts as successful only when the code
            // is 200 and the data is non-empty.
            initResponse = CloudInitUtil.requestConfigAndInit("Interceptor.CheckSchrArgs",
                    (CloudCommonService) CloudApiManager.createCommonService(), null, false);
             boolean result = false;
            if (initResponse.code == 200) {
                if (!TextUtils.isEmpty(initResponse.data)) {
                    result = true;
                    CloudLog.info("Interceptor.CheckSchrArgs", "sendInitRequestsucess");
                } else {
                    CloudLog.info("Interceptor.CheckSchrArgs", "sendInitRequest result:" + result);
                    result = false;
                }
            } else {
                CloudLog.info("Interceptor.CheckSchrArgs", "sendInitRequest result:" + result);
                result = false;
            }
            // Clearing refreshing here lets a later request that lacks the header start a fresh
            // init instead of waiting.
            refreshing.set(false);
            initSuccess.set(result);
            if (initSuccess.get()) {
                CloudLog.info("Interceptor.CheckSchrArgs", Thread.currentThread() + ", isInitSucess:" + initSuccess);
                // The init thread's own request is resent with the new headers, and its response
                // is what this call returns.
                Request newRequest = addSchrHeaders(request);
                // 唤醒其他等待的线程重试
                notifyListeners(true);
                return chain.proceed(newRequest);
            } else {
                CloudLog.info("Interceptor.CheckSchrArgs", Thread.currentThread() + ", isInitSucess:" + initSuccess + ", intercept fail,response:" + initResponse);
                // 通知同步失败,所有挂起请求失败，不重试
                notifyListeners(false);
                return initFailedResponse(request);
            }
        } else {
            try {
                CloudLog.info("Interceptor.CheckSchrArgs", Thread.currentThread() + " prepare to wait");
                // Each waiting thread gets its own one-shot latch, which the init thread releases
                // through notifyListeners.
                CountDownLatch countDownLatch = new CountDownLatch(1);
                LatchRefreshListener listener = new LatchRefreshListener(countDownLatch);
                listeners.add(listener);
                // The wait is capped at 20 seconds; on timeout or interrupt the thread carries on
                // and decides from whatever initSuccess holds.
                countDownLatch.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            CloudLog.info("Interceptor.CheckSchrArgs", Thread.currentThread() + "other request, after await, " +
                    "waitsize: " + listeners.size() + ", isInitSucess: " + initSuccess.get());
            // Waiters never run init themselves: on success they resend with fresh headers, on
            // failure they return the failure built from this instance's initResponse.
            if (initSuccess.get()) {
                CloudLog.info("Interceptor.CheckSchrArgs", Thread.currentThread() + "other request retry same request");
                Request newRequest = addSchrHeaders(request);
                return chain.proceed(newRequest);
            } else {
                CloudLog.info("Interceptor.CheckSchrArgs", Thread.currentThread() + "other request init failed, not retry," +
                        " return initResponse：" + initResponse);
                return initFailedResponse(request);
            }
        }
    }

    /**
     * Returns a copy of the request with the SCHR token, the current timestamp and a signature;
     * the same timestamp string is sent and signed, so the two match.
     */
    public static Request addSchrHeaders(Request originalRequest) {
        String timestamp = String.valueOf(CloudTimestamp.getTimestamp());
        Request.Builder builder = originalRequest.newBuilder();
        builder.header("CLOUD-KIT-SCHR", CloudHeaderInterceptor.schrToken);
        builder.header("CLOUD-KIT-TIMESTAMP", timestamp);
        builder.header("CLOUD-KIT-SIGN", CloudHeaderInterceptor.buildSignature(originalRequest, timestamp));
        return builder.build();
    }

    /**
     * Calls every registered listener with the init result; any Throwable is caught and logged, so
     * it never reaches the init thread's request.
     */
    public static void notifyListeners(boolean isSuccess) {
        try {
            for (RefreshListener listener : listeners) {
                listener.onRefresh(isSuccess);
            }
        } catch (Throwable e) {
            CloudLog.error("Interceptor.CheckSchrArgs", Thread.currentThread()
                    + " triggerRefreshListener exception "  +  e.getMessage());
        }
    }

    /**
     * Callback the init thread uses to release waiting requests; isSuccess carries the same value
     * as initSuccess.
     */
    public interface RefreshListener {
        void onRefresh(boolean isSuccess);
    }
}
