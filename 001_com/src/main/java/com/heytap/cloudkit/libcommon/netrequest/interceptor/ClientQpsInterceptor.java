/*
 * Limits how many requests the client sends within a time window set by
 * CloudAppContext.serverConfig.clientQps. Each request that passes through intercept has its start
 * time added to a static, process-wide list. Once that list holds at least count entries, the
 * oldest entry decides whether the window is still full, and a full window gets a locally built
 * response with code 100000 instead of a network call. When the window is not full, stale
 * timestamps are pruned before the new one is added. Checks, pruning and appends all take the
 * static lock, and requests marked by CloudForceAllow or ForceAllowMark skip the check.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.annotation.CloudForceAllow;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * 客户端侧流控机制
 */
public class ClientQpsInterceptor extends CloudResponseInterceptor {
    /**
     * Start times in milliseconds of requests that went through, appended in arrival order so
     * index 0 is the oldest; being static, it is shared by every instance.
     */
    public static volatile CopyOnWriteArrayList<Long> requestTimes = new CopyOnWriteArrayList<>();
    /**
     * Guards the check-then-prune step and the append in intercept so concurrent requests see a
     * consistent list.
     */
    public static final Object lock = new Object();

    /**
     * A missing config yields 0, which turns the limit off because every check also requires a
     * count above 0.
     */
    public int getClientQpsCount() {
        if (CloudAppContext.serverConfig != null && CloudAppContext.serverConfig.clientQps != null) {
            return CloudAppContext.serverConfig.clientQps.count;
        } else {
            return 0;
        }

    }

    /**
     * Window length in milliseconds; 0 when no config is present.
     */
    public long getClientQpsTime() {
        if (CloudAppContext.serverConfig != null && CloudAppContext.serverConfig.clientQps != null) {
            return CloudAppContext.serverConfig.clientQps.time;
        } else {
            return 0;
        }
    }

    public String getLogTag() {
        return "Interceptor.ClientQps";
    }

    /**
     * Every list access in this class goes through this getter rather than the field.
     */
    public CopyOnWriteArrayList<Long> getRequestTimes() {
        return requestTimes;
    }

    /**
     * 判断是否客户端请求过于频繁的前置处理
     *
     * @param currRequestTime 当前时间
     * @return true 超过限制数量.
     */
    public final boolean isQpsExceeded(long currRequestTime) {
        long clientQpsTime = getClientQpsTime();
        int clientQpsCount = getClientQpsCount();
        boolean isExceedCount = false;
        // Only a full list is judged, by comparing the oldest kept start time with now. Example:
        // count 3, time 1000, list [100, 400, 900], now 1050 gives a gap of 950, below 1000, so
        // true is returned; at now 1200 the gap is 1100 and false is returned.
        if (getRequestTimes().size() >= clientQpsCount && clientQpsCount > 0) {
            long preRequestTime = getRequestTimes().get(0);
            long timeGap = currRequestTime - preRequestTime;
            if (timeGap < clientQpsTime) {//有一次没过，就应该进去拦截！
                isExceedCount = true;
                CloudLog.info(getLogTag(), Thread.currentThread() + ", match qps , set ExceedCount true, currRequestTime:" + currRequestTime + ", preRequestTim" + preRequestTime + ", timeGap:" + timeGap + ", clientQpsTime:" + clientQpsTime);
            } else {
                CloudLog.info(getLogTag(), Thread.currentThread() + ", match qps , not exceed!" + timeGap);
            }
        }
        return isExceedCount;
    }

    /**
     * 清理过期的请求记录.
     *
     * @param currRequestTime 当前时间
     */
    public final void removeExpiredRequests(long currRequestTime) {
        long clientQpsTime = getClientQpsTime();
        int finalToRemovedIndex = getRequestTimes().size() - 1;
        // Walks from the newest entry backwards and stops at the first one that is at least
        // clientQpsTime old; because entries are appended in time order, it and all older ones are
        // expired. If no entry is old enough, the loop ends at -1 and nothing is removed.
        for (; finalToRemovedIndex >= 0; finalToRemovedIndex--) {
            long timeGap = currRequestTime - getRequestTimes().get(finalToRemovedIndex);
            boolean isTimeExceedGap = timeGap >= clientQpsTime ? true : false;
            // Logs only index 0 and the last index, so the log stays short.
            if (finalToRemovedIndex == 0 || getRequestTimes().size() - 1 == finalToRemovedIndex) {
                CloudLog.info(getLogTag(), Thread.currentThread() + ", isTimeExceedGap:" + isTimeExceedGap + ", index: " + finalToRemovedIndex + ", timeGap:" + timeGap);
            }
            if (timeGap >= clientQpsTime) {
                CloudLog.info(getLogTag(), Thread.currentThread() + "break, isExceedGap:" + isTimeExceedGap + ", &index: " + finalToRemovedIndex + ", timeGap:" + timeGap);
                break;
            }
        }
        CloudLog.info(getLogTag(), Thread.currentThread() + ", finalToRemovedIndex:" + finalToRemovedIndex);
        //定位到需要移除的最后一个索引，移除区间：[0, finalToRemovedIndex].
        if (finalToRemovedIndex >= 0 && finalToRemovedIndex < getRequestTimes().size()) {
            List<Long> toRemoveList = getRequestTimes().subList(0, finalToRemovedIndex + 1);
            getRequestTimes().removeAll(toRemoveList);
            CloudLog.info(getLogTag(), Thread.currentThread() + "list has toRemoved [0~" + (finalToRemovedIndex + 1) + ") nowsize is: " + getRequestTimes().size());
        }
    }


    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        if (CloudInterceptorUtil.shouldExcludeInterceptor(this, chain)) {
            return chain.proceed(chain.request());
        }
        // The cast relies on OkHttp passing its RealInterceptorChain.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        CloudForceAllow cloudForceAllow = CloudInterceptorUtil.findAnnotation(request, CloudForceAllow.class);
        //参数注解
        boolean isForceAllow = cloudForceAllow != null ? cloudForceAllow.value() : false;
        //用户手动mark
        boolean isUserForceMark = ForceAllowMark.forceAllow;
        boolean isExceedCount = false;
        // Read once and used both for the window check and as the value added to the list.
        long currRequestTime = System.currentTimeMillis();
        // 加锁判断时重新读取一次用户手动mark
        boolean checkUserForceMark = ForceAllowMark.forceAllow;
        int clientQpsCount = getClientQpsCount();
        try {
            // An unlocked pre-check, so requests below the count or forced through never wait on
            // the lock.
            if (getRequestTimes().size() >= clientQpsCount && clientQpsCount > 0 && (!isForceAllow && !checkUserForceMark)) {
                CloudLog.info(getLogTag(), Thread.currentThread() + ", match qps , isForceAllow:" + isForceAllow + ", isUserForceMark:" + checkUserForceMark + ", listSize: " + getRequestTimes().size() + ", clientQpsCount:" + clientQpsCount);
                synchronized (lock) {
                    //处于并发而已！再次判断，修改isExceedCount 的逻辑,  二次拿到锁了，重新判断
                    if (getRequestTimes().size() >= clientQpsCount && clientQpsCount > 0 && (!isForceAllow && !checkUserForceMark)) {
                        CloudLog.info(getLogTag(), Thread.currentThread() + ",got lock!!!, match qps , isForceAllow:" + isForceAllow + ", isUserForceMark:" + checkUserForceMark + ", listSize: " + getRequestTimes().size() + ", clientQpsCount:" + clientQpsCount);
                        isExceedCount = isQpsExceeded(currRequestTime);
                    }
                    CloudLog.info(getLogTag(), Thread.currentThread() + ", isExceedCount：" + isExceedCount);
                    // Pruning runs only when the request will go through, so a rejected request
                    // leaves the list unchanged.
                    if (!isExceedCount) {
                        removeExpiredRequests(currRequestTime);
                    }
                }
            }
        } catch (Exception e) {
            CloudLog.info(getLogTag(), Thread.currentThread() + ", error:" + e.getMessage());
        }
        CloudLog.info(getLogTag(), Thread.currentThread() + ", release lock or never unlock, isForceAllow:" + isForceAllow + ", isUserForceMark:" + isUserForceMark + ", isExceedCount:" + isExceedCount + ", listSize: " + getRequestTimes().size() + ", currRequestTime:" + currRequestTime + ", clientQpsTime:" + getClientQpsTime());
        // Rejected requests are not recorded, so they do not extend the window; buildResponse
        // turns the CloudBaseResponse into the returned Response.
        if (!isForceAllow && !isUserForceMark && isExceedCount) {
            CloudLog.info(getLogTag(), Thread.currentThread() + "intercept!!!!!!!!!");
            final CloudBaseResponse response = new CloudBaseResponse();
            response.code = 100000;
            response.data = null;
            response.errmsg = "request too frequently, client qps limit";
            return buildResponse(request, response);
        }
        try {
            // The time is recorded before the network call, so a request counts toward the limit
            // even if it later fails; forced requests are recorded too.
            synchronized (lock) {
                getRequestTimes().add(currRequestTime);
            }
        } catch (Exception e) {
            CloudLog.info(getLogTag(), Thread.currentThread() + ", addError:" + e.getMessage());
        }
        Response response = realChain.proceed(request);
        CloudLog.info(getLogTag(), Thread.currentThread() + "not intercept");
        return response;
    }
}
