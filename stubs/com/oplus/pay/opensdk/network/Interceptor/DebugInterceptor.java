// Stand-in for the pay SDK's debug interceptor (outside SDK, not in the tree): each answer's code is
// logged.
package com.oplus.pay.opensdk.network.Interceptor;

import com.oplus.pay.opensdk.statistic.helper.StatisticHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class DebugInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        StatisticHelper.log("response " + response.code());
        return response;
    }
}
