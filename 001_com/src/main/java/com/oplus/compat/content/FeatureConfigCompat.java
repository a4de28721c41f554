package com.oplus.compat.content;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.CompatUtils;
import com.oplus.content.OplusFeatureConfigManager;

/**
 * 查询系统是否存在某项功能特性
 */
public final class FeatureConfigCompat {
    /**
     * 判断系统是否配置某个feature
     *
     * @param feature 功开关特性字段
     * @return 是否存在给定的一个功能特性
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean hasFeature2(String feature) {
        // initializes CompatUtils
        String authority = CompatUtils.AUTHORITY;
        // Asks the feature manager singleton directly, without an IPC-specific path.
        return OplusFeatureConfigManager.getInstance().hasFeature(feature);
    }

    /**
     * Query whether the system is configured for a feature.
     *
     * @param feature the feature name.
     * @return true if the feature is configured, otherwise false.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean hasFeatureIpc(String feature) {
        // initializes CompatUtils
        String authority = CompatUtils.AUTHORITY;
        // Same query as hasFeature2 but through hasFeatureIPC.
        return OplusFeatureConfigManager.getInstance().hasFeatureIPC(feature);
    }

}
