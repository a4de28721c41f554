/*
 * Gives ClientQpsInterceptor the log request limit from the server config, plus a static list of
 * request timestamps shared by every instance. When the config or its clientLogQps entry is
 * absent, both the count and the time are 0.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;

import java.util.concurrent.CopyOnWriteArrayList;

public final class LogQpsInterceptor extends ClientQpsInterceptor {

    @Override
    public String getLogTag() {
        return "Interceptor.LogQps";
    }

    @Override
    public int getClientQpsCount() {
        return CloudAppContext.serverConfig != null && CloudAppContext.serverConfig.clientLogQps != null
                ? CloudAppContext.serverConfig.clientLogQps.count : 0;
    }

    @Override
    public long getClientQpsTime() {
        return CloudAppContext.serverConfig != null && CloudAppContext.serverConfig.clientLogQps != null
                ? CloudAppContext.serverConfig.clientLogQps.time : 0;
    }

    @Override
    public CopyOnWriteArrayList<Long> getRequestTimes() {
        return timestamps;
    }

    /**
     * Static, so all LogQpsInterceptor instances count against one history; CopyOnWriteArrayList
     * allows request threads to read and write it at the same time.
     */
    public static volatile CopyOnWriteArrayList<Long> timestamps = new CopyOnWriteArrayList<>();
}
