/*
 * Runs one call on a channel, turns every outcome into an IResponse through the channel's wrapper,
 * then logs the result. The codes show where it failed: 100 for a null result, 200 for
 * IllegalStateException, 300 for RemoteException and 360 for any other Exception.
 */
package com.oplus.dmp.sdk.connector.impl;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.connector.api.IChannel;
import com.oplus.dmp.sdk.connector.api.IResponse;

public class Connections {
    private static final String TAG = Connections.class.getSimpleName();

    @NonNull
    public static <R> IResponse<R> connect(IChannel<R> channel, String method, Bundle arg) {
        String format;
        IResponse.IWrapper<R> wrapper = channel.getResponseWrapper();
        // A channel without a wrapper cannot produce any response, so this throws instead of
        // returning one.
        if (wrapper == null) {
            Logger.e(TAG, "execute failed: must define the response wrapper");
            throw new UnsupportedOperationException("must define the response wrapper");
        }
        IResponse<R> response;
        try {
            R result = channel.call(method, arg);
            if (result == null) {
                response = wrapper.error(100);
            } else {
                response = wrapper.wrap(result);
            }
        } catch (IllegalStateException e) {
            response = wrapper.exception(200, e);
        } catch (RemoteException e1) {
            response = wrapper.exception(300, e1);
        } catch (Exception e2) {
            response = wrapper.exception(360, e2);
        }
        String str = TAG;
        StringBuilder sb = new StringBuilder();
        sb.append("connection over, result:");
        // Guards the log text against a wrapper that returns null.
        if (response == null) {
            format = "null";
        } else {
            format = response.toString();
        }
        sb.append(format);
        Logger.i(str, sb.toString());
        return response;
    }
}
