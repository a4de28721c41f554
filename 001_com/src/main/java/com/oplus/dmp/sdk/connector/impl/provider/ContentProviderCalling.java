/*
 * Performs a ContentProvider call through an unstable client acquired from the global context's
 * ContentResolver, and offers three error policies over the same core. callWithException lets
 * every failure through. callWithRemoteException turns failed precondition checks into a logged
 * null. callSafely turns every RemoteException or IllegalStateException into a logged null. Inside
 * callInternal, anything thrown during acquisition or the call itself is rewrapped as a
 * RemoteException whose prefix names its kind.
 */
package com.oplus.dmp.sdk.connector.impl.provider;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import com.oplus.dmp.sdk.GlobalContext;

public class ContentProviderCalling {
    private static final String TAG = ContentProviderCalling.class.getSimpleName();

    private ContentProviderCalling() {
    }

    public static Bundle callWithException(String authority, String method, String arg, Bundle extras) throws RemoteException {
        return callInternal(authority, method, arg, extras);
    }

    /**
     * Only the IllegalStateException from callInternal's checks for a null method, context or
     * resolver reaches this catch; failures of the call itself arrive as RemoteException and
     * propagate.
     */
    public static Bundle callWithRemoteException(String authority, String method, String arg, Bundle extras) throws RemoteException {
        try {
            return callInternal(authority, method, arg, extras);
        } catch (IllegalStateException e) {
            IllegalStateException e2 = e;
            String str = TAG;
            Log.e(str, String.format("call(auth[%s] method[%s] arg[%s]) fail: %s", authority, method, arg, e2.getMessage()));
            return null;
        }
    }

    public static Bundle callSafely(String authority, String method, String arg, Bundle extras) {
        try {
            return callInternal(authority, method, arg, extras);
        } catch (RemoteException | IllegalStateException e) {
            String str = TAG;
            Log.e(str, String.format("call(method[%s] arg[%s]) dmp fail: %s", method, arg, e.getMessage()));
            return null;
        }
    }

    private static Bundle callInternal(String authority, String method, String arg, Bundle extras) throws RemoteException {

        if (method == null) {
            throw new IllegalStateException("IllegalStateException: method can not be null");
        }
        Context ctx = GlobalContext.getContext();
        if (ctx == null) {
            throw new IllegalStateException("IllegalStateException: context is null");
        }
        ContentResolver resolver = ctx.getContentResolver();
        if (resolver == null) {
            throw new IllegalStateException("IllegalStateException: contentResolver is null");
        }
        // Everything thrown from here on becomes a RemoteException, so the three checks above are
        // the only source of IllegalStateException.
        try {
            ContentProviderClient client = resolver.acquireUnstableContentProviderClient(authority);
            try {
                // A null client is thrown here and rewrapped by the outer catch, ending as
                // RemoteException "remote failed: Acquired ContentProviderClient is null".
                if (client == null) {
                    throw new RemoteException("Acquired ContentProviderClient is null");
                }
                Bundle call = client.call(method, arg, extras);
                client.close();
                return call;
            } catch (Throwable th) {
                if (client != null) {
                    try {
                        client.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
        } catch (DeadObjectException e) {
            DeadObjectException deadObjectException = e;
            throw new RemoteException("provider client dead: " + deadObjectException.getMessage());
        } catch (RemoteException e2) {
            RemoteException remoteException = e2;
            throw new RemoteException("remote failed: " + remoteException.getMessage());
        } catch (Exception e3) {
            Exception exception = e3;
            throw new RemoteException("remote exception: " + exception.getMessage());
        }
    }
}
