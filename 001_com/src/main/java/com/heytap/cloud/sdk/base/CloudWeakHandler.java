/*
 * A weakly referencing handler for a Context that sets the message bundle's class loader to this
 * class's loader and then hands the message to handleMessages, without passing the Context on.
 */
package com.heytap.cloud.sdk.base;

import android.content.Context;
import android.os.Message;

public abstract class CloudWeakHandler<T extends Context> extends WeakHandler<T> {

    public CloudWeakHandler(T referent) {
        super(referent);
    }

    @Override
    public void handleMessage(Message msg, T reference) {
        if (msg != null) {
            // Without this loader, unparceling Parcelable values of the app's own classes from the
            // bundle could fail.
            msg.getData().setClassLoader(getClass().getClassLoader());
        }
        handleMessages(msg);
    }

    public abstract void handleMessages(Message msg);
}
