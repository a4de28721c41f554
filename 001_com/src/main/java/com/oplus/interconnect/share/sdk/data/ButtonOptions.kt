package com.oplus.interconnect.share.sdk.data

/**
 * 按钮设置参数类
 */
data class ButtonOptions(
    val buttonExtras: Map<String, String> = mapOf()
)
