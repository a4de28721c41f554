/*
 * Resolves a chunk getter by name, trying GetterAndSetterChunkConverter first and then
 * OnlyGetterChunkConverter, so a name known to both yields the first enum's constant.
 */
package com.oplus.dmp.sdk.aisearch.chunk;

import androidx.annotation.Nullable;

/**
 * 分块获取器工厂类
 *
 */
public class ChunkGetterFactory {

    /**
     * 创建分块获取器
     *
     * @param getterName 获取器对象名称
     * @return 分块获取器对象
     */
    @Nullable
    public static IChunkGetter create(String getterName) {
        // Each lookup runs twice, once to test and once to return; a name neither enum knows falls
        // through to null.
        if (GetterAndSetterChunkConverter.fromValue(getterName) != null) {
            return GetterAndSetterChunkConverter.fromValue(getterName);
        } else if (OnlyGetterChunkConverter.fromValue(getterName) != null) {
            return OnlyGetterChunkConverter.fromValue(getterName);
        }
        return null;
    }
}
