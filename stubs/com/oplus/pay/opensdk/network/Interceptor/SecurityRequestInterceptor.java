// Stand-in for the pay SDK's request security interceptor (outside SDK, not in the tree). The pay
// server is not here and its keys are not in the tree: requests pass on unchanged.
package com.oplus.pay.opensdk.network.Interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class SecurityRequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
