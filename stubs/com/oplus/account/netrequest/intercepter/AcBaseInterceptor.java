// Stand-in for the account network SDK's base interceptor (outside SDK, not in the tree): an OkHttp
// interceptor that a request skips when the Retrofit method it comes from names the interceptor's class
// in its @AcIgnoreIntercept mark; it reads an answer's JSON envelope without consuming the body.
package com.oplus.account.netrequest.intercepter;

import com.google.gson.Gson;
import com.oplus.account.netrequest.annotation.AcIgnoreIntercept;
import com.oplus.account.netrequest.bean.CommonResponse;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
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

    /** The response's body read as the given envelope type from a copy, so the body stays unread; null without a body. */
    protected CommonResponse preParseResponse(Response response, Type type) throws IOException {
        if (response == null || response.body() == null) {
            return null;
        }
        return new Gson().fromJson(response.peekBody(Long.MAX_VALUE).string(), type);
    }
}
