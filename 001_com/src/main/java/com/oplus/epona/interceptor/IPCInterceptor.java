/*
 * Forwards a request across processes. It asks the shared TransferBinderLocator for the binder
 * serving the request's component, wraps it as an IRemoteTransfer and calls it synchronously or
 * asynchronously according to the chain. If no remote interface is obtained, the chain proceeds to
 * the next interceptor. A RemoteException from either call is logged and answered with the default
 * error response, so the caller still receives a reply.
 */
package com.oplus.epona.interceptor;

import android.os.IBinder;
import android.os.RemoteException;

import com.oplus.epona.Call;
import com.oplus.epona.Epona;
import com.oplus.epona.IRemoteTransfer;
import com.oplus.epona.ITransferCallback;
import com.oplus.epona.Interceptor;
import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.epona.internal.InterceptorChain;
import com.oplus.epona.ipc.local.TransferBinderLocator;
import com.oplus.utils.LogUtils2;

public final class IPCInterceptor implements Interceptor {

    @Override
    public final void intercept(InterceptorChain chain) {
        TransferBinderLocator transferBinderLocator =
                Epona.getInstance().transferBinderLocator;
        Request request = chain.request;
        IBinder remoteBinder = transferBinderLocator.findTransfer(request.getComponentName());

        // The AIDL asInterface returns null for a null binder, which is how a failed lookup falls
        // through to proceed below.
        IRemoteTransfer iRemoteTransfer = IRemoteTransfer.Stub.asInterface(remoteBinder);
        if (iRemoteTransfer != null) {
            Call.Callback callback = chain.callback;
            try {
                if (chain.async) {
                    // The anonymous stub relays the remote side's reply to the chain callback
                    // whenever it arrives.
                    iRemoteTransfer.asyncCall(request, new ITransferCallback.Stub() {
                        @Override
                        public void onReceive(Response response) {
                            callback.onReceive(response);
                        }
                    });
                } else {
                    callback.onReceive(iRemoteTransfer.call(request));
                }
            } catch (RemoteException e) {
                LogUtils2.error("Epona->IPCInterceptor", "fail to call %s#%s and exception is %s",
                        request.getComponentName(), request.getActionName(), e.toString());
                callback.onReceive(Response.defaultErrorResponse());
            }
            // Return here so that a handled remote call is never also passed down the chain.
            return;
        }
        chain.proceed();
    }
}
