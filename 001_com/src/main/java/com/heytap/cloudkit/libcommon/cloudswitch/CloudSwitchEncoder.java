/*
 * Singleton that turns the switch map of an attached CloudSwitchSource into Base64-encoded JSON.
 * source must be assigned on the shared instance before encodeSwitchMap can produce anything.
 */
package com.heytap.cloudkit.libcommon.cloudswitch;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Base64;

import com.google.gson.Gson;
import com.heytap.cloudkit.libcommon.log.CloudLog;

/**
 * 类介绍：CloudSwitchEncoder
 *
 */
public final class CloudSwitchEncoder {

    /**
     * 云开关元数据
     */
    public CloudSwitchSource source;

    /**
     * 静态内部类单例持有
     */
    public static final class SwitchEncoderHolder {
        /**
         * 单例
         */
        public static final CloudSwitchEncoder instance = new CloudSwitchEncoder();
    }

    /**
     * 将云开关集合转为json并进行Base64编码
     *
     * @param logTag
     *            日志标签
     * @return 编码后的字符串，无开关或编码失败时为null
     */
    public String encodeSwitchMap(String logTag) {
        // Stays null when source is unset or its map is null or empty, and that null is returned
        // right after the log line, with no encoding attempted.
        String switchJson = null;
        if (source != null) {
            ArrayMap<String, Integer> map = source.getSwitchMap();
            if (map != null && !map.isEmpty()) {
                switchJson = new Gson().toJson(map);
            }
        }
        CloudLog.info(logTag, "switchJson:" + switchJson);
        if(TextUtils.isEmpty(switchJson)) {
            return switchJson;
        }
        try {
            // getBytes uses the platform default charset, and NO_WRAP keeps the Base64 output on
            // one line with no trailing newline. Any Throwable here yields null instead of
            // propagating.
            byte[] readDataBytes = switchJson.getBytes();
            switchJson = Base64.encodeToString(readDataBytes, Base64.NO_WRAP);
        } catch (Throwable th) {
            CloudLog.error(logTag, "encodeToString:" + th.getMessage());
            switchJson = null;
        }
        return switchJson;
    }
}
