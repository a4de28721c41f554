/*
 * Static logging facade for the cloud kit. Each call prefixes the tag with "CloudKitLog." and is
 * filtered by isLoggable. Output goes to the delegate LogPrinter when one is set, otherwise to
 * android.util.Log. info, warn and error also write to the NearLogManager file logger whenever
 * that logger allows writing, whatever the level. loadPanicFlag sets panicEnabled, which overrides
 * the configured level. setLastReportTs stores the timestamp that CheckUploadTask reads.
 */
package com.heytap.cloudkit.libcommon.log;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.cloudkit.libcommon.config.CloudLogLevel;
import com.heytap.cloudkit.libcommon.provider.CloudAcrossProcSpMgr;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.lang.reflect.Method;

public final class CloudLog {
    /**
     * When set, this printer replaces android.util.Log for console output. It is read on each
     * call, so it can be swapped at any time.
     */
    public static LogPrinter delegate;
    /**
     * With panic off, only levels whose logLevel is at least this level's are printed, and a null
     * level prints nothing.
     */
    public static CloudLogLevel level = CloudLogLevel.LEVEL_NONE;
    public static boolean panicEnabled = false;

    public static String buildTag(String str) {
        return "CloudKitLog." + str;
    }

    /**
     * Unlike the other levels, debug output never goes to the NearLogManager file log.
     */
    public static void debug(String str, String str2) {
        if (isLoggable(CloudLogLevel.LEVEL_DEBUG)) {
            LogPrinter logPrinter = delegate;
            if (logPrinter != null) {
                logPrinter.debug(buildTag(str), str2);
            } else {
                Log.d(buildTag(str), str2);
            }
        }
    }

    public static void error(String str, String str2) {
        if (isLoggable(CloudLogLevel.LEVEL_ERROR)) {
            LogPrinter logPrinter = delegate;
            if (logPrinter != null) {
                logPrinter.error(buildTag(str), str2);
            } else {
                Log.e(buildTag(str), str2);
            }
        }
        // The file write does not depend on isLoggable, so errors reach the file log even when
        // console output is filtered out.
        NearLogManager nearLogManager = NearLogManager.DefaultHolder.defaultInstance;
        String fullTag = buildTag(str);
        if (nearLogManager.checkEnableWriteLog()) {
            nearLogManager.simpleLogger.e(fullTag, str2);
        }
    }

    public static void info(String str, String str2) {
        if (isLoggable(CloudLogLevel.LEVEL_INFO)) {
            LogPrinter logPrinter = delegate;
            if (logPrinter != null) {
                logPrinter.info(buildTag(str), str2);
            } else {
                Log.i(buildTag(str), str2);
            }
        }
        NearLogManager nearLogManager = NearLogManager.DefaultHolder.defaultInstance;
        String fullTag = buildTag(str);
        if (nearLogManager.checkEnableWriteLog()) {
            nearLogManager.simpleLogger.i(fullTag, str2);
        }
    }

    // Reads the system "panic" property through reflection on SystemProperties.
    public static void loadPanicFlag(Context context) {
        Boolean panic;
        if (context != null && !TextUtils.isEmpty("persist.sys.assert.panic")) {
            Class[] paramTypes = new Class[2];
            boolean value = false;
            paramTypes[0] = String.class;
            paramTypes[1] = boolean.class;
            Object[] args = {"persist.sys.assert.panic", Boolean.FALSE};
            if (!TextUtils.isEmpty("android.os.SystemProperties") && !TextUtils.isEmpty("getBoolean")) {
                ClassLoader classLoader = context.getClassLoader();
                try {
                    Class propertiesClass = classLoader.loadClass("android.os.SystemProperties");
                    Method getBooleanMethod = propertiesClass.getDeclaredMethod("getBoolean", paramTypes);
                    getBooleanMethod.setAccessible(true);
                    // Any failure in loading or invoking the method leaves the flag false.
                    value = (Boolean) getBooleanMethod.invoke(propertiesClass, args);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("CloudSysPropertiesUtil", "getBooleanInvokeMethod");
                }
            } else {
                Log.e("CloudSysPropertiesUtil",
                        "getBooleanInvokeMethod failed. param exception. return default = false");
            }
            panic = value;
        } else {
            Log.e("CloudSysPropertiesUtil", "getBoolean failed. param exception. return default = false");
            panic = Boolean.FALSE;
        }
        panicEnabled = panic;
    }

    public static void warn(String str, String str2) {
        if (isLoggable(CloudLogLevel.LEVEL_WARNING)) {
            LogPrinter logPrinter = delegate;
            if (logPrinter != null) {
                logPrinter.warn(buildTag(str), str2);
            } else {
                Log.w(buildTag(str), str2);
            }
        }
        NearLogManager nearLogManager = NearLogManager.DefaultHolder.defaultInstance;
        String fullTag = buildTag(str);
        if (nearLogManager.checkEnableWriteLog()) {
            nearLogManager.simpleLogger.w(fullTag, str2);
        }
    }

    public static boolean isLoggable(CloudLogLevel cloudLogLevel) {
        // Panic mode uses LEVEL_INFO as the threshold in place of the configured level, so it
        // overrides even a level that would otherwise print nothing.
        return panicEnabled ? cloudLogLevel.logLevel >= CloudLogLevel.LEVEL_INFO.logLevel : level != null && cloudLogLevel.logLevel >= level.logLevel;
    }

    /**
     * Writes the value under cloudkit_key_last_log_check_report_ts with the PUBLIC data type
     * through the content provider, the same key and type that CheckUploadTask reads. With no
     * content resolver, nothing is stored.
     */
    public static void setLastReportTs(long j) {
        CloudDataType cloudDataType = CloudDataType.PUBLIC;
        ContentResolver contentResolver = CloudAcrossProcSpMgr.getContentResolver();
        if (contentResolver != null) {
            Bundle bundleA = androidx.core.view.StringBundle.of("bundle_key_spkey", "cloudkit_key_last_log_check_report_ts");
            bundleA.putString("bundle_key_spdatatype", cloudDataType.getType());
            bundleA.putLong("bundle_key_spvalue", j);
            // This call itself goes through info, so it also lands in the file log when writing is
            // enabled.
            CloudLog.info("CloudAcrossProcSpMgr", "setLong, PId: " + android.os.Process.myPid() + ", key: " + "cloudkit_key_last_log_check_report_ts" + ", value: " + j + ", " + cloudDataType);
            CloudAcrossProcSpMgr.callProvider(contentResolver, "setLong", bundleA, "setLong");
        }
    }

}
