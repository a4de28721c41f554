/*
 * Builds a CloudInnerService proxy for a given base URL, on a new OkHttpClient and Retrofit each
 * call. Four application interceptors are installed, for common headers, retry, host replacement
 * and logging, and OkHttp runs them in that order for every request. Settings come from the shared
 * AppContext.appConfig: its header manager, replaced by DefaultBizHeaderManager when absent, and
 * its environment, which picks the logging detail. Request and response bodies go through a
 * Gson-based converter.
 */
package com.platform.account.net.netrequest;

import com.oplus.statistics.h;
import com.platform.account.net.AppContext;
import com.platform.account.net.app.AppConfig;
import com.platform.account.net.app.AppEnv;
import com.platform.account.net.config.BizHeaderManager;
import com.platform.account.net.config.OkHttpClientConfig;
import com.platform.account.net.config.RetrofitConfig;
import com.platform.account.net.netrequest.converter.CloudGsonConverterFactory;
import com.platform.account.net.netrequest.header.DefaultBizHeaderManager;
import com.platform.account.net.netrequest.interceptor.CloudLoggingInterceptor;
import com.platform.account.net.netrequest.interceptor.CloudReplaceHostInterceptor;
import com.platform.account.net.netrequest.interceptor.CommonHeaderInterceptor;
import com.platform.account.net.netrequest.interceptor.RetryInterceptor;
import com.platform.account.net.netrequest.provider.CloudProvider;
import com.platform.account.net.netrequest.service.CloudInnerService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * 实际生成请求的方法
 */
public final class CloudServiceFactory {
    public static Object createService(String url) {
        CloudProvider.getInstance(); // 初始化 Provider 的单一实例

        // ----------创建 OkHttpClient 对象 start----------

        // 1.新建 Interceptor 的 List
        List<Interceptor> basicInterceptors = new ArrayList<>();

        // 2.添加到 List
        BizHeaderManager bizHeaderManager = AppContext.appConfig == null ? null : AppContext.appConfig.getBizHeaderManager();
        // A missing config and a config without a header manager both end up with
        // DefaultBizHeaderManager, so the header interceptor is never handed null.
        if (bizHeaderManager == null) {
            bizHeaderManager = new DefaultBizHeaderManager();
        }
        CommonHeaderInterceptor headerInterceptor = new CommonHeaderInterceptor(AppContext.context, bizHeaderManager);
        RetryInterceptor retryInterceptor = new RetryInterceptor();
        CloudReplaceHostInterceptor replaceHostInterceptor = new CloudReplaceHostInterceptor();
        CloudLoggingInterceptor loggingInterceptor = new CloudLoggingInterceptor(new h(2));
        // Any environment other than RELEASE, including null, logs whole bodies; RELEASE or no
        // config at all logs BASIC only.
        if (AppContext.appConfig != null && AppContext.appConfig.getAppEnv() != AppEnv.RELEASE) {
            loggingInterceptor.setLevel(CloudLoggingInterceptor.Level.BODY);
        } else {
            loggingInterceptor.setLevel(CloudLoggingInterceptor.Level.BASIC);
        }
        // OkHttp calls application interceptors in the order they are added, so the header
        // interceptor sees each request first and the logging interceptor last before the network.
        basicInterceptors.add(headerInterceptor);
        basicInterceptors.add(retryInterceptor);
        basicInterceptors.add(replaceHostInterceptor);
        basicInterceptors.add(loggingInterceptor);

        // 3.创建 Interceptor 的 List
        List<Interceptor> interceptorList = new ArrayList<>();
        interceptorList.addAll(basicInterceptors);

        // 4.获取 OkHttpClientConfig
        OkHttpClientConfig okHttpConfig = AppContext.appConfig == null ? null : AppContext.appConfig.getOkHttpClientConfig();
        OkHttpClient okHttpClient;

        // 5.实际创建和配置 OkHttpClient
        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder();
        // Connect, read and write timeouts are each 30 seconds for every client this factory
        // builds.
        okhttpBuilder.connectTimeout(30, TimeUnit.SECONDS);
        okhttpBuilder.readTimeout(30, TimeUnit.SECONDS);
        okhttpBuilder.writeTimeout(30, TimeUnit.SECONDS);
        for (Interceptor x : interceptorList) {
            okhttpBuilder.addInterceptor(x);
        }
        okHttpClient = okhttpBuilder.build();

        // ----------创建 OkHttpClient 对象 end----------


        // ----------创建 Retrofit 对象 start----------

        RetrofitConfig retrofitConfig = AppContext.appConfig == null ? null : AppContext.appConfig.getRetrofitConfig();
        Retrofit retrofit;

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Retrofit rejects a base URL it cannot parse with IllegalArgumentException. It also
        // throws that exception when a URL with path segments does not end in a slash.
        retrofitBuilder.baseUrl(url);
        retrofitBuilder.client(okHttpClient);
        retrofitBuilder.addConverterFactory(CloudGsonConverterFactory.create());
        // The Retrofit instance is not kept; the proxy for CloudInnerService is returned typed as
        // Object, so callers cast it back.
        retrofit = retrofitBuilder.build();
        // ----------创建 Retrofit 对象 end----------
        return (Object) retrofit.create(CloudInnerService.class);
    }
}
