/*
 * Defines the contract through which a host app supplies SDK configuration: auth values, which
 * must be implemented, plus defaults for the URL type, device id type, debug flag, log level, log
 * directories and log callback. The default path getters resolve through
 * HWREngineVariable.sHWRApplication, so they work only after CommonModule.attachBaseContext has
 * set it. Each directory getter calls mkdir before it returns its path.
 */
package com.galnolia.common.module;

import android.app.Application;

import com.galnolia.common.auth.HWRDeviceIdType;
import com.galnolia.common.auth.HWRURLType;
import com.galnolia.common.callback.INoProguard;
import com.galnolia.common.callback.LogCallback;
import com.galnolia.common.global.HWREngineVariable;
import com.galnolia.hwr.sdk.BuildConfig;

import java.io.File;

public interface ICommonModule extends INoProguard {

    /**
     * 输出目录
     */
    default File getExternalCacheDir() {
        // This is the root for every log and authorize path below and, through CommonModule's
        // wrapper, for every IFileOperationModule path.
        return getApplication().getExternalCacheDir();
    }


    default Application getApplication() {
        return HWREngineVariable.sHWRApplication;
    }

    /**
     * 请输入授权用的appId，必须要填写，且要和下面的public_key一致
     */
    String getAppId();

    /**
     * 请输入授权用的public_key，必须要填写，且要和上面的appId一致
     */
    String getPublicKey();

    /**
     * 非必须，离线String，默认为空
     */
    default String getOffline() {
        return "";
    }

    /**
     * 选填，默认是PROD
     */
    default HWRURLType getUrlType() {
        return HWRURLType.PROD;
    }

    /**
     * 选填，默认是ANDROID_ID
     */
    default HWRDeviceIdType getDeviceIdType() {
        return HWRDeviceIdType.ANDROID_ID;
    }

    /**
     * 默认根据 BuildConfig.BUILD_TYPE 是否为 debug 判断
     */
    default boolean isDebug() {
        try {
            // It reads BUILD_TYPE from the SDK library's BuildConfig through reflection, and any
            // reflection error becomes a RuntimeException.
            return BuildConfig.class.getField("BUILD_TYPE").get(null).equals("debug");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    default String getLogBasePath() {
        // mkdir creates only the last level and its result is ignored, so the path is returned
        // even when the directory could not be created.
        File file = new File(getExternalCacheDir().getPath(), "log");
        file.mkdir();
        return file.getPath();
    }

    /**
     * Authorize日志配置 建议保持不变
     */
    default String getAuthorizeLogDir() {
        File file = new File(getLogBasePath(), "authorize");
        file.mkdir();
        return file.getPath();
    }

    /**
     * Authorize日志配置 建议保持不变
     */
    default String getAuthorizeFile() {
        // This gives <cache>/authorize/authorize.txt, in the same directory as
        // IFileOperationModule's verifyDataV2.json.
        File file = new File(getExternalCacheDir().getPath(), "authorize");
        file.mkdir();
        return new File(file.getPath(), "authorize.txt").getPath();
    }

    /**
     * 日志等级，默认为0
     */
    default int getAndroidLogLevel() {
        // CommonModule maps this value with andLogLevel2EngineLogLevel for the Engine and passes
        // it unchanged to LogUtil.
        return 0;
    }

    /**
     * App日志配置 开发者可以自定义
     */
    default String getAppLogDir() {
        File file = new File(getLogBasePath(), "app");
        file.mkdir();
        return file.getPath();
    }

    /**
     * Engine日志配置 开发者可以自定义
     */
    default String getEngineLogDir() {
        File file = new File(getLogBasePath(), "engine");
        file.mkdir();
        return file.getPath();
    }

    /**
     * Engine日志回调, 开发者可以自定义，用于获取Engine的日志
     * @return 如果返回为null，则不生效
     */
    default LogCallback getLogCallback() {
        return null;
    }
}
