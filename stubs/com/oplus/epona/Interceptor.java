// Stand-in for the Epona IPC SDK's com.oplus.epona.Interceptor: one route a request may take.
package com.oplus.epona;

import com.oplus.epona.internal.InterceptorChain;

public interface Interceptor {
    void intercept(InterceptorChain chain);
}
