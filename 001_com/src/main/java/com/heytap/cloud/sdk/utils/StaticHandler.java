/*
 * Handler that holds its target only through a WeakReference, so queued messages do not keep the
 * target reachable. Subclasses override handleMessage(Message, T); the framework callback forwards
 * to it only while the target is still alive and otherwise drops the message with a warning.
 */
package com.heytap.cloud.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.heytap.cloud.sdk.base.CloudLogUtils;

import java.lang.ref.WeakReference;

public class StaticHandler<T> extends Handler {
    private static final String TAG = "StaticHandler";
    protected WeakReference<T> ref;

    public StaticHandler(T ref) {
        super();
        this.ref = new WeakReference<>(ref);
    }

    public StaticHandler(T ref, Looper looper) {
        super(looper);
        this.ref = new WeakReference<>(ref);
    }

    public void handleMessage(Message msg, T ref) {
    }

    @Override
    public void handleMessage(Message msg) {
        T mRef = ref.get();
        if (mRef != null) {
            handleMessage(msg, mRef);
            super.handleMessage(msg);
        } else {
            CloudLogUtils.w(TAG, "ref.get is null.");
        }
    }
}
