/*
 * Routes a request to a component registered in the Epona singleton's component controller, looked
 * up by the request's component name. When no component is registered there, the chain proceeds to
 * the next interceptor instead. Async chains give the component a ComponentCallback that logs and
 * forwards the response later. Sync chains call the component directly, log the response and
 * deliver it to the chain's callback on the calling thread.
 */
package com.oplus.epona.interceptor;

import com.oplus.epona.Call;
import com.oplus.epona.Component;
import com.oplus.epona.Epona;
import com.oplus.epona.Interceptor;
import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.internal.InterceptorChain;
import com.oplus.utils.LogUtils2;

public final class CallComponentInterceptor implements Interceptor {

    @Override
    public final void intercept(InterceptorChain chain) {
        Request request = chain.request;
        String componentName = request.getComponentName();
        String actionName = request.getActionName();

        Component component = Epona.getInstance().componentController.components.get(componentName);

        // Returning right after proceed keeps an unregistered name from also reaching the
        // component branch below.
        if (component == null) {
            chain.proceed();
            return;
        }

        String callerPackageName = request.getCallerPackageName();

        Call.Callback callback = chain.callback;
        if (chain.async) {
            // The wrapper carries the caller, component and action names so the deferred reply is
            // logged like the sync one.
            component.asyncCall(request, new ComponentCallback(callerPackageName, componentName, actionName, callback));
        } else {
            // The sync path passes the request, so the component answers with the request and action
            // in view.
            Response response = component.call(request);
            LogUtils2.debug("Epona->CallComponentInterceptor", "Caller(%s) call component(%s) action(%s) response:(%s)",
                    callerPackageName, componentName, actionName, response);
            callback.onReceive(response);
        }
    }
}
