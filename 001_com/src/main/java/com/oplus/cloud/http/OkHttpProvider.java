/*
 * Holds one OkHttpClient for the whole process. init builds it once, using the Configuration
 * timeouts and the two interceptors, and provide hands it out, throwing if init has not run.
 */
package com.oplus.cloud.http;

import android.content.Context;

import com.oplus.cloud.policy.Configuration;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

public final class OkHttpProvider {
    private static OkHttpClient sClient;
    private static AtomicBoolean sInitiated = new AtomicBoolean();

    /**
     * <p>init.</p>
     *
     * @param context a {@link android.content.Context} object.
     */
    public static void init(Context context) {
        // compareAndSet lets only the first caller build the client; any later or concurrent call
        // returns at once.
        if (!sInitiated.compareAndSet(false, true)) {
            return;
        }

        Configuration config = Configuration.sInstance;

        sClient = new OkHttpClient.Builder()
                .connectTimeout(config.httpConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(config.httpReadTimeout(), TimeUnit.SECONDS)
                .writeTimeout(config.httpWriteTimeout(), TimeUnit.SECONDS)
                .addInterceptor(new CustomHttpLoggingInterceptor())
                .addInterceptor(new EncryptionInterceptor(context))
                .build();
    }

    /**
     * <p>provide.</p>
     *
     * @return a {@link okhttp3.OkHttpClient} object.
     */
    public static OkHttpClient provide() {
        if (!sInitiated.get()) {
            throw new RuntimeException("OkHttpProvider has not bean initialized");
        }
        return sClient;
    }

}
