// Stand-in for the Epona IPC SDK's com.oplus.epona.Call: one request passed along the interceptors until one answers.
package com.oplus.epona;

import com.oplus.epona.interceptor.IPCInterceptor;
import com.oplus.epona.internal.InterceptorChain;

import java.util.Arrays;
import java.util.List;

public final class Call {
    private final Request request;

    Call(Request request) {
        this.request = request;
    }

    /**
     * Runs the request on this thread and returns the answer; without any route, the default error.
     * Requests go to the remote transfers; this process registers no local component.
     */
    public Response a() {
        Response[] result = new Response[1];
        List<Interceptor> interceptors = Arrays.asList(new IPCInterceptor());
        new InterceptorChain(interceptors, 0, request, response -> result[0] = response, false).proceed();
        return result[0] == null ? Response.defaultErrorResponse() : result[0];
    }

    public interface Callback {
        void onReceive(Response response);
    }
}
