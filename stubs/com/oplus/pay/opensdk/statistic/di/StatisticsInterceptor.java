// Stand-in for the pay SDK's statistics interceptor (outside SDK, not in the tree): each request is
// logged and passed on.
package com.oplus.pay.opensdk.statistic.di;

import android.content.Context;

import com.oplus.pay.opensdk.statistic.helper.StatisticHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class StatisticsInterceptor implements Interceptor {
    public StatisticsInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StatisticHelper.log("request " + request.url());
        return chain.proceed(request);
    }
}
