// Stand-in for the Epona IPC SDK's com.oplus.epona.internal.InterceptorChain: hands a request to the next interceptor, or answers the default error when none is left.
package com.oplus.epona.internal;

import com.oplus.epona.Call;
import com.oplus.epona.Interceptor;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import java.util.List;

public final class InterceptorChain {
    private final List<Interceptor> interceptors;
    private final int index;
    public final Request request;
    public final Call.Callback callback;
    public final boolean async;

    public InterceptorChain(List<Interceptor> interceptors, int index, Request request, Call.Callback callback, boolean async) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.callback = callback;
        this.async = async;
    }

    public void proceed() {
        if (index >= interceptors.size()) {
            callback.onReceive(Response.defaultErrorResponse());
            return;
        }
        interceptors.get(index).intercept(new InterceptorChain(interceptors, index + 1, request, callback, async));
    }
}
