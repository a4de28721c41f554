package com.oplus.interconnect.share.sdk.data

/**
 * 分享类型
 * @property value 类型值
 */
enum class SharedType(
    val value: String
) {
    /**
     * 链接类型
     */
    LINK("Link")
}
