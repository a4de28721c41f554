/*
 * Runs a ContentProvider query through an unstable client acquired from the global context's
 * ContentResolver, with the same three error policies as the call helper. queryWithException lets
 * every failure through. queryWithRemoteException turns the null-uri, context and resolver checks
 * into a logged null. Both querySafely overloads log and return null for any RemoteException or
 * IllegalStateException. Failures during acquisition or the query are rewrapped as a
 * RemoteException whose prefix names their kind.
 */
package com.oplus.dmp.sdk.connector.impl.provider;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import com.oplus.dmp.sdk.GlobalContext;

public class ContentProviderQuery {
    private static final String TAG = ContentProviderQuery.class.getSimpleName();

    private ContentProviderQuery() {
    }

    public static Cursor queryWithException(Uri uri, String[] projection, Bundle extras) throws RemoteException {
        return queryInternal(uri, projection, extras);
    }

    public static Cursor queryWithRemoteException(Uri uri, String[] projection, Bundle extras) throws RemoteException {
        try {
            return queryInternal(uri, projection, extras);
        } catch (IllegalStateException e) {
            IllegalStateException e2 = e;
            String str = TAG;
            Log.e(str, String.format("query(uri[%s]) fail: %s", uri, e2.getMessage()));
            return null;
        }
    }

    /**
     * Same as the three-argument overload with a null projection, meaning all columns.
     */
    public static Cursor querySafely(Uri uri, Bundle extras) {
        try {
            return queryInternal(uri, null, extras);
        } catch (RemoteException | IllegalStateException e) {
            String str = TAG;
            Log.e(str, String.format("query(uri[%s]) dmp fail: %s", uri, e.getMessage()));
            return null;
        }
    }

    public static Cursor querySafely(Uri uri, String[] projection, Bundle extras) {
        try {
            return queryInternal(uri, projection, extras);
        } catch (RemoteException | IllegalStateException e) {
            String str = TAG;
            Log.e(str, String.format("query(uri[%s]) dmp fail: %s", uri, e.getMessage()));
            return null;
        }
    }

    private static Cursor queryInternal(Uri uri, String[] projection, Bundle extras) throws RemoteException {

        // Checked before the try so that a null uri surfaces as IllegalStateException, which
        // queryWithRemoteException turns into null, instead of being rewrapped as RemoteException.
        if (uri == null) {
            throw new IllegalStateException("IllegalStateException: uri can not be null");
        }
        Context ctx = GlobalContext.getContext();
        if (ctx == null) {
            throw new IllegalStateException("IllegalStateException: context is null");
        }
        ContentResolver resolver = ctx.getContentResolver();
        if (resolver == null) {
            throw new IllegalStateException("IllegalStateException: contentResolver is null");
        }
        try {
            ContentProviderClient client = resolver.acquireUnstableContentProviderClient(uri);
            try {
                if (client == null) {
                    throw new RemoteException("Acquired ContentProviderClient is null");
                }
                // Uses the Bundle form of query with no cancellation signal; the Cursor is
                // returned after the client is closed, and closing it is left to the caller.
                Cursor query = client.query(uri, projection, extras, null);
                client.close();
                return query;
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
