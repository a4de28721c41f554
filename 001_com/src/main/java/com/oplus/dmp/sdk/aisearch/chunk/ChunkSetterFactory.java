package com.oplus.dmp.sdk.aisearch.chunk;

import androidx.annotation.Nullable;

/**
 * 分块设置器工厂类
 *
 */
public class ChunkSetterFactory {

    /**
     * 创建分块设置器
     *
     * @param setterName 设置器对象名称
     * @return 分块设置器对象
     */
    @Nullable
    public static IChunkSetter create(String setterName) {
        // Only the getter-and-setter enum can supply setters, so getter-only names give null here.
        return GetterAndSetterChunkConverter.fromValue(setterName);
    }
}
