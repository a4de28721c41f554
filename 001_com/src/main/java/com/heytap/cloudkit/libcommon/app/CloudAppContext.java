/*
 * Process-wide static slots for the application context, SDK configuration, two string fields and
 * the server configuration, with getCloudServerConfig fetching the server configuration the first
 * time it is found missing.
 */
package com.heytap.cloudkit.libcommon.app;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.init.CloudInitUtil;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.netrequest.CloudApiManager;
import com.heytap.cloudkit.libcommon.netrequest.CloudCommonService;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;

/**
 * 类介绍：CloudAppContext
 *
 */
public final class CloudAppContext {

    /**
     * applicationContext
     */
    public static Context appContext;
    /**
     * CloudServerConfig
     */
    public static volatile CloudServerConfig serverConfig;

    /**
     * cloudConfig
     */
    public static CloudConfig config;

    public static String appIdentity;

    public static String pushRegId;

    /**
     * getCloudServerConfig
     *
     * @return CloudServerConfig
     */
    @WorkerThread
    public static CloudServerConfig getCloudServerConfig() {
        // Double-checked locking on CloudServerConfig.class: the volatile field lets calls skip
        // the lock once it is set, and the second check stops threads queued on the lock from
        // repeating the request. This method never assigns serverConfig itself; it returns
        // whatever the field holds after requestConfig, which may still be null.
        if (null == serverConfig) {
            synchronized (CloudServerConfig.class) {
                if (null == serverConfig) {
                    CloudLog.info("CloudAppContext",
                            "getCloudServerConfigByRequest requestConfig");
                    CloudCommonService service =
                            (CloudCommonService) CloudApiManager.createCommonService();
                    CloudInitUtil.requestConfig("CloudAppContext", service, "");
                }
            }
        }
        return serverConfig;
    }
}
