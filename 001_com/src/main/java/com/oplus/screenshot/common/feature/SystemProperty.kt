package com.oplus.screenshot.common.feature

/**
 * 系统属性条目
 *
 * @constructor 条目构造函数
 *
 * @property type 属性的数据类型
 * @property property 属性的名称
 * @property default 默认值
 */
class SystemProperty(
    val type: SystemPropertiesUtil.PropertyType,
    val property: String,
    val default: Boolean
) {

    /**
     * 不保证多线程安全
     *
     * @property value 缓存的值信息
     */
    internal var value: Any? = null
}
