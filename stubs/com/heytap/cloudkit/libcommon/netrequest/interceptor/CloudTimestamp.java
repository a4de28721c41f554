// Stand-in for the CloudKit SDK's server-aligned clock, kept by an interceptor (outside SDK, not in the tree).
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.Response;

/** Request timestamps follow the server's clock: the offset comes from each response's Date header or from a 402 answer. */
public final class CloudTimestamp implements Interceptor {
    private static volatile long offset;

    public static void setServerTime(long serverTime, long elapsed) {
        offset = serverTime + elapsed - System.currentTimeMillis();
    }

    public static long getTimestamp() {
        return System.currentTimeMillis() + offset;
    }

    public static long now() {
        return getTimestamp();
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        Date serverDate = response.headers().getDate("Date");
        if (serverDate != null) {
            setServerTime(serverDate.getTime(), 0);
        }
        return response;
    }
}
