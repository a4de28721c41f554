package com.oplus.interconnect.share.sdk.data

/**
 * 缩略图模板
 * @property value 类型值
 */
enum class ThumbnailTemplate (
    // 类型信息
    val value: String,
) {
    // 大图模式
    /**
     * 大图模式
     */
    THUMBNAIL_FULL_IMG("full_img"),

    // 人像模式
    /**
     * 人像模式
     */
    THUMBNAIL_ROUND_CENTER_IMG("round_center_img"),

    // 产品模式
    /**
     * 产品模式
     */
    THUMBNAIL_SQUARE_CENTER_IMG("square_center_img")
}
