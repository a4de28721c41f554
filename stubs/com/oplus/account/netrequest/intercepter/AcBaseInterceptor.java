// Stand-in for the account network SDK's base interceptor (outside SDK, not in the tree): an OkHttp
// interceptor that a request skips when the Retrofit method it comes from names the interceptor's class
// in its @AcIgnoreIntercept mark.
package com.oplus.account.netrequest.intercepter;

import com.oplus.account.netrequest.annotation.AcIgnoreIntercept;

import java.lang.reflect.Method;

import okhttp3.Interceptor;
import okhttp3.Request;
import retrofit2.Invocation;

public abstract class AcBaseInterceptor implements Interceptor {

    protected boolean isIgnoreIntercept(Request request) {
        Invocation invocation = request == null ? null : request.tag(Invocation.class);
        Method method = invocation == null ? null : invocation.method();
        AcIgnoreIntercept ignore = method == null ? null : method.getAnnotation(AcIgnoreIntercept.class);
        if (ignore == null) {
            return false;
        }
        for (Class<? extends Interceptor> skipped : ignore.value()) {
            if (skipped.isInstance(this)) {
                return true;
            }
        }
        return false;
    }
}
