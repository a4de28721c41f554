/*
 * Handler that holds its target only through a WeakReference and passes each message to
 * handleMessage(Message, T) with a strong reference taken at dispatch time. Subclasses override
 * that two-argument hook, whose default does nothing.
 */
package com.oplus.cloud.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.oplus.note.logger.NoteLoggers;

import java.lang.ref.WeakReference;

public class StaticHandler<T> extends Handler {

    private static final String TAG = "StaticHandler";
    protected WeakReference<T> ref;

    public StaticHandler(T t) {
        ref = new WeakReference<>(t);
    }

    public StaticHandler(T t, Looper looper) {
        super(looper);
        ref = new WeakReference<>(t);
    }

    /**
     * @param msg The received message.
     * @param t Strong reference of weak object.
     */
    public void handleMessage(Message msg, T t) {

    }

    @Override
    public void handleMessage(Message msg) {
        T t = ref.get();
        // Once the target has been collected, messages are logged and dropped instead of reaching
        // the hook.
        if (t == null) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "ref.get is null.");
            return;
        }
        handleMessage(msg, t);
        super.handleMessage(msg);
    }
}
