package com.heytap.mspsdk.proxy;

import java.util.List;

/**
 * 拦截链实例类
 * <p>
 * 继承 {@link com.heytap.mspsdk.interceptor.InterceptorChain}，
 * 类型参数依次为 {@link CardContentFactory}、{@link Object} 与 {@link CallContext}。
 */
public final class InvocationChain extends com.heytap.mspsdk.interceptor.InterceptorChain<CardContentFactory, Object, CallContext> {
    /**
     * The list, index and both request and response are passed straight to the base chain; this
     * class only fixes the three type arguments, with CallContext as the context type.
     */
    public InvocationChain(List interceptors, int index, CardContentFactory request, Object response) {
        super(interceptors, index, request, response);
    }
}
