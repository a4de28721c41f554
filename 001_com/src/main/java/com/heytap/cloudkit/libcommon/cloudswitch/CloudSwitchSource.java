package com.heytap.cloudkit.libcommon.cloudswitch;

import android.util.ArrayMap;

/**
 * 类介绍：云开关元数据
 *
 */
public interface CloudSwitchSource {
    /**
     * 判断开关是否已关闭
     *
     * @return true:已关闭
     */
    boolean isSwitchClose();

    /**
     * 开关集合
     *
     * @return 开关集合
     */
    ArrayMap<String, Integer> getSwitchMap();
}
