/*
 * Builds OkHttpClient instances with fixed timeouts, the HeyConfig extension applied through
 * reflection, the caller's interceptors, an optional speed limit and, when the server config
 * allows, a sized connection pool.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.utils.CloudReflectUtil;
import com.heytap.okhttp.extension.HeyConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class OkHttpCreator {

    public static final class OkHttpConfig {
        public Object heyConfig;
    }

    /**
     * config must be non-null, because its heyConfig field is read directly. interceptors must
     * hold only Interceptor objects, or the loop's cast throws ClassCastException.
     */
    public static OkHttpClient createOkHttpClient(OkHttpConfig config, ArrayList interceptors, boolean enableSpeedLimit, boolean isCustomConnPool) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(40L, TimeUnit.SECONDS);
        builder.readTimeout(40L, TimeUnit.SECONDS);
        try {
            // Never taken; keeps the ClassNotFoundException handler below valid.
            if (false) {
                throw (ClassNotFoundException) null;
            }
            CloudReflectUtil.invokeMethod(builder, "config", new Class[]{HeyConfig.class}, new Object[]{config.heyConfig});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Added as application interceptors, which OkHttp runs in list order.
        for (Interceptor interceptor : (ArrayList<Interceptor>) interceptors) {
            builder.addInterceptor(interceptor);
        }
        if (enableSpeedLimit) {
            // The method is found by name among the builder's declared methods, and the first
            // match is invoked with true. If no such method exists nothing happens, and a failed
            // invocation is only logged.
            Method[] declaredMethods = OkHttpClient.Builder.class.getDeclaredMethods();
            try {
                int length = declaredMethods.length;
                int i = 0;
                while (true) {
                    if (i >= length) {
                        break;
                    }
                    Method method = declaredMethods[i];
                    if ("enableSpeedLimit".equals(method.getName())) {
                        method.invoke(builder, Boolean.TRUE);
                        break;
                    }
                    i++;
                }
            } catch (Exception e) {
                CloudLog.error("CloudOkHttpCreator",
                        new StringBuilder("CloudReflectUtil enableSpeedLimit failed, ").append(e.getMessage()).toString());
            }
        }
        boolean useCustomPool = false;
        // The pool is replaced only for a value from 1 to 5; e.g. 3 gives a pool that keeps at
        // most 3 idle connections, while 0, 6 or a missing server config keep OkHttp's default
        // pool.
        if (isCustomConnPool && CloudAppContext.serverConfig != null && CloudAppContext.serverConfig.maxIoIdleConnections > 0 && CloudAppContext.serverConfig.maxIoIdleConnections <= 5) {
            useCustomPool = true;
        }
        if (useCustomPool) {
            // Idle connections are kept for OkHttp's default five minutes.
            builder.connectionPool(new ConnectionPool(CloudAppContext.serverConfig.maxIoIdleConnections, 5L, TimeUnit.MINUTES));
        }
        return builder.build();
    }
}
