/*
 * Assembles a HeyConfig for the HTTP extension library almost entirely through reflection. It
 * creates the builder, sets the app id and attaches an HttpDNS config derived from the device
 * region and app version. It then picks the environment and log level from the cloud config before
 * calling build with the context. with is the entry point, and each instance holds only the
 * context and the product id it sends.
 */
package com.heytap.cloudkit.libcommon.netrequest;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.config.CloudConfig;
import com.heytap.cloudkit.libcommon.config.CloudEnv;
import com.heytap.cloudkit.libcommon.log.CloudLog;
import com.heytap.cloudkit.libcommon.utils.CloudDeviceInfoUtil;
import com.heytap.cloudkit.libcommon.utils.CloudReflectUtil;
import com.heytap.common.LogLevel;
import com.heytap.httpdns.env.ApiEnv;
import com.heytap.httpdns.env.HttpDnsConfig;

@Keep
public class TapHttpControl {
    private static final String TAG = "TapHttpControl";
    private final Context context;
    /**
     * Passed as the app id on every build.
     */
    private String productId = "YOUR_PRODUCT_ID";

    private TapHttpControl(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Any config whose env is not RELEASE, including a null config, gets the test environment with
     * debug logging; only RELEASE gets the release environment with logging off. The parameter
     * type for each reflective lookup is taken from the constant's own class.
     */
    private void setEnv(CloudConfig cloudConfig, Object objHeyConfig, Object enumTest, Object enumRelease, Object logLevelDebug, Object logLevelNone) {
        if (cloudConfig == null || cloudConfig.getEnv() != CloudEnv.RELEASE) {
            CloudReflectUtil.invokeMethod(objHeyConfig, "setEnv", new Class[]{enumTest.getClass()}, new Object[]{enumTest});
            CloudReflectUtil.invokeMethod(objHeyConfig, "setLogLevel", new Class[]{logLevelDebug.getClass()}, new Object[]{logLevelDebug});
            return;
        }
        CloudReflectUtil.invokeMethod(objHeyConfig, "setEnv", new Class[]{enumRelease.getClass()}, new Object[]{enumRelease});
        CloudReflectUtil.invokeMethod(objHeyConfig, "setLogLevel", new Class[]{logLevelNone.getClass()}, new Object[]{logLevelNone});
    }

    @Keep
    public static TapHttpControl with(@NonNull Context context) {
        return new TapHttpControl(context);
    }

    public Object build() {
        // Returns null when the builder class cannot be created, so callers must handle a null
        // config.
        Object builder = CloudReflectUtil.newInstance("com.heytap.okhttp.extension.HeyConfig$Builder", null, null);
        if (builder == null) {
            return null;
        }
        CloudReflectUtil.invokeMethod(builder, "setAppId", new Class[]{String.class}, new String[]{this.productId});
        CloudConfig cloudConfig = CloudAppContext.config;
        try {
            String integrationAppVersionCode = CloudDeviceInfoUtil.getIntegrationAppVersionCode(this.context);
            String upperCase = CloudDeviceInfoUtil.getDeviceRegionMark(this.context).toUpperCase();
            boolean isCN = CloudDeviceInfoUtil.isCN();
            // Both boolean arguments are the same isCN value, and the region mark is upper-cased
            // first; e.g. a mark of "in" is passed as "IN".
            Object httpDnsConfig = CloudReflectUtil.newInstance("com.heytap.httpdns.env.HttpDnsConfig", new Class[]{Boolean.TYPE, String.class, String.class, Boolean.TYPE}, new Object[]{Boolean.valueOf(isCN), upperCase, integrationAppVersionCode, Boolean.valueOf(isCN)});
            String str = "useHttpDns";
            CloudReflectUtil.invokeMethod(builder, str, new Class[]{HttpDnsConfig.class}, new Object[]{httpDnsConfig});
            ApiEnv apiEnv = ApiEnv.RELEASE;
            Object releaseEnv = null;
            Object testEnv = null;
            // Scans the enum for the constants named RELEASE and TEST, ignoring case; a name
            // missing from the enum leaves its variable null.
            for (Object env : ApiEnv.class.getEnumConstants()) {
                if (env.toString().equalsIgnoreCase("RELEASE")) {
                    releaseEnv = env;
                }
                if (env.toString().equalsIgnoreCase("TEST")) {
                    testEnv = env;
                }
            }
            LogLevel logLevel = LogLevel.LEVEL_VERBOSE;
            Object debugLevel = null;
            Object noneLevel = null;
            for (Object level : LogLevel.class.getEnumConstants()) {
                if (level.toString().equalsIgnoreCase("LEVEL_DEBUG")) {
                    debugLevel = level;
                }
                if (level.toString().equalsIgnoreCase("LEVEL_NONE")) {
                    noneLevel = level;
                }
            }
            // Without a LEVEL_NONE constant the whole build gives up and returns null.
            if (noneLevel == null) {
                return null;
            }
            setEnv(cloudConfig, builder, testEnv, releaseEnv, debugLevel, noneLevel);
        } catch (Exception e) {
            CloudLog.error(TAG,
                    new StringBuilder("build exception:").append(e).append(", ").append(e.getMessage()).toString());
        }
        return CloudReflectUtil.invokeMethod(builder, "build", new Class[]{Context.class}, new Object[]{this.context});
    }
}
