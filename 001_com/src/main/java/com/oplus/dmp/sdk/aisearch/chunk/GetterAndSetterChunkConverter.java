/*
 * Enum whose constants each serve as both chunk getter and chunk setter, each identified by a
 * fixed name string; fromValue maps a name back to its constant.
 */
package com.oplus.dmp.sdk.aisearch.chunk;

import androidx.annotation.Keep;

/**
 * 分块获取器和设置器枚举类
 *
 */
@Keep
public enum GetterAndSetterChunkConverter implements IChunkSetter, IChunkGetter {

    /**
     * 默认
     */
    DEFAULT("DefaultProcessor"),

    /**
     * 分块转换器
     */
    CHUNK("ChunkConverter"),

    /**
     * 设置增强转换器
     */
    SETTINGS_ENHANCED("SettingsEnhancedConverter");
    private final String mName;

    GetterAndSetterChunkConverter(String setterName) {
        mName = setterName;
    }

    @Override
    public String getName() {
        return mName;
    }

    /**
     * 根据名称获取
     *
     * @param name 对象名称
     * @return 获取器或设置器，未匹配时为null
     */
    public static GetterAndSetterChunkConverter fromValue(String name) {
        // Linear scan over all constants using exact, case-sensitive equals; a null or unknown
        // name matches nothing and yields null, since every constant's name is a non-null literal.
        for (GetterAndSetterChunkConverter item : values()) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }
}
