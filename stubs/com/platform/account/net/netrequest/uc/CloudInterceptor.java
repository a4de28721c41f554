// Stand-in for the account network SDK's request interceptor of its account services (outside SDK, not in the
// tree), which a Retrofit method can name in @NoIntercept to skip. The account server is not rebuilt, so it hands
// each request on as it is.
package com.platform.account.net.netrequest.uc;

import com.platform.account.net.netrequest.interceptor.BaseInterceptor;

import java.io.IOException;

import okhttp3.Response;

public class CloudInterceptor extends BaseInterceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
