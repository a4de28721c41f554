// Stand-in for the account network SDK's base interceptor (outside SDK, not in the tree): an OkHttp interceptor
// that a request skips when the Retrofit method it comes from names the interceptor's class in its @NoIntercept mark.
package com.platform.account.net.netrequest.interceptor;

import com.platform.account.net.netrequest.annotation.NoIntercept;
import com.platform.account.net.utils.RequestAnnotationUtil;

import okhttp3.Interceptor;
import okhttp3.Request;

public abstract class BaseInterceptor implements Interceptor {

    protected boolean needIntercept(Request request) {
        NoIntercept noIntercept = (NoIntercept) RequestAnnotationUtil.findAnnotation(request, NoIntercept.class);
        if (noIntercept == null) {
            return true;
        }
        for (Class<? extends Interceptor> skipped : noIntercept.value()) {
            if (skipped.isInstance(this)) {
                return false;
            }
        }
        return true;
    }
}
