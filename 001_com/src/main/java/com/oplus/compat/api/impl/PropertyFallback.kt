package com.oplus.compat.api.impl

import com.oplus.screenshot.debug.DebugLog

/**
 * Property 访问的统一降级处理
 *
 * 适用于 AndroidSystemPropertiesImpl 和 OplusSystemPropertiesImpl
 */
object PropertyFallback {
    /**
     * 单层降级 - AndroidSystemPropertiesImpl 使用
     *
     * @param name 属性名称
     * @param defaultValue 默认值
     * @param properties 属性获取函数
     * @return 属性值或默认值
     */
    @JvmStatic
    fun <T> getProperty(
        name: String,
        defaultValue: T,
        properties: (String, T) -> T
    ): T {
        // runCatching also traps Errors such as NoSuchMethodError, so a missing hidden API yields
        // defaultValue instead of crashing the caller.
        return runCatching {
            properties(name, defaultValue)
        }.onFailure { e ->
            DebugLog.logWarning("Properties", "failed to get properties: $name", e)
        }.getOrDefault(defaultValue)
    }

    /**
     * 双层降级 - OplusSystemPropertiesImpl 使用
     *
     * 降级顺序：OplusProperties -> AndroidProperties -> DefaultValue
     *
     * @param name 属性名称
     * @param defaultValue 默认值
     * @param oplusProperties Oplus 属性获取函数
     * @param systemProperties 系统属性获取函数
     * @return 属性值
     */
    @JvmStatic
    fun <T> getPropertyWithFallback(
        name: String,
        defaultValue: T,
        oplusProperties: (String, T) -> T,
        systemProperties: (String, T) -> T
    ): T {
        // The Oplus lookup runs first; any Throwable it raises is only logged here and never
        // reaches the caller.
        val oplusResult = runCatching {
            oplusProperties(name, defaultValue)
        }.onFailure { e ->
            DebugLog.logWarning("Properties", "failed to get oplus properties: $name", e)
        }

        // Any successful Oplus value is returned, even one equal to defaultValue; only a thrown
        // failure moves on to the Android lookup.
        if (oplusResult.isSuccess) {
            return oplusResult.getOrThrow()
        }

        // 降级到 AndroidProperties
        return runCatching {
            // If this also fails, defaultValue is returned, so this method never throws.
            systemProperties(name, defaultValue)
        }.onFailure { e ->
            DebugLog.logWarning("Properties", "failed to get android properties: $name", e)
        }.getOrDefault(defaultValue)
    }
}
