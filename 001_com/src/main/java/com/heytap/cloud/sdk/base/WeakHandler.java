/*
 * A Handler that holds its target only through a WeakReference and passes each message, together
 * with the target, to the two-argument handleMessage; once the target has been garbage collected,
 * messages are dropped.
 */
package com.heytap.cloud.sdk.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {
    private final WeakReference<T> mRef;

    public abstract void handleMessage(Message message, T t);

    /**
     * Uses Handler's no-Looper constructor, so the handler is bound to the Looper of the thread
     * that creates it.
     */
    public WeakHandler(T reference) {
        this.mRef = new WeakReference<>(reference);
    }

    public WeakHandler(Looper looper, T reference) {
        super(looper);
        this.mRef = new WeakReference<>(reference);
    }

    /**
     * Final, so subclasses handle messages only through the two-argument form. The referent is
     * read once per message and held strongly for the length of the dispatch.
     */
    public final void handleMessage(Message msg) {
        T ref = this.mRef.get();
        if (ref != null) {
            handleMessage(msg, ref);
        }
    }
}
