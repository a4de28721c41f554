/*
 * Base class for interceptors that handle tokens on private-data requests. As written, intercept
 * forwards every request unchanged to the next interceptor. The data-type check only decides which
 * debug line is logged.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

/**
 * 私有数据请求的token拦截器基类
 *
 */
public abstract class CloudTokenCodeInterceptor extends CloudResponseInterceptor {

    public static final Object lock = new Object();
    /**
     * Tag under which each subclass instance writes its log lines; it is set once in the
     * constructor.
     */
    public final String logTag;

    public CloudTokenCodeInterceptor(int bodyBizCode, String logTag) {
        this.logTag = logTag;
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
        List<String> pathSegments = request.url().pathSegments();
        // Index 3 of the path segments is the data type, as in the switch interceptor. Paths with
        // fewer than four segments give an empty type, which counts as not private. The match
        // ignores case.
        String dataType = pathSegments.size() < 4 ? "" : pathSegments.get(3);
        boolean isPrivate = "private".equalsIgnoreCase(dataType);
        if (!isPrivate) {
            CloudLog.debug(logTag, "not intercept  isPrivate:" + isPrivate);
            return realChain.proceed(request);
        }
        request.header("CLOUD-KIT-TOKEN");
        CloudLog.debug(logTag, "not intercept config active:false, maxCount:0");
        return realChain.proceed(request);
    }

}
