/*
 * OkHttp interceptor that casts each chain to RealInterceptorChain, passes it to
 * H5ShareApiClient.intercept and returns that response.
 */
package com.nearme.note.activity.richedit.h5Share;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class H5ShareInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) {
        return H5ShareApiClient.intercept((RealInterceptorChain) chain);
    }
}
