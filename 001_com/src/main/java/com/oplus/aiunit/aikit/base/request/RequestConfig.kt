/*
 * Shared request settings: an id, a timeout of 30 * 1000 and an optional extension map.
 */
package com.oplus.aiunit.aikit.base.request

/**
 * @【1.主要功能】：
 * RequestConfig主要对公共参数进行配置设定，app侧感知的参数请在Request自行处理。
 */
open class RequestConfig {

    var requestId: String = ""

    var timeout = 30 * 1000

    /**
     * 信息扩充
     */
    var extension: Map<String, Any>? = null
}
