package com.oplus.screenshot.common.feature

/**
 * 系统特征条目
 *
 * @property type 特性类型
 * @property feature 特性的名称
 * @property default 默认值
 */
class SystemFeature(
    val type: SystemFeatureUtil.FeatureType,
    val feature: String,
    val default: Boolean
) {

    /**
     * 不保证多线程安全
     */
    @Volatile
    internal var value: Boolean? = null
}
