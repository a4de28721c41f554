package com.oplus.interconnect.share.sdk.data

/**
 * 分享链接图标
 *
 * @property byteArray 缩略图字节数据
 * @property uri 缩略图路径信息
 * @property template 缩略图展示模式，见 [ThumbnailTemplate]
 */
class Thumbnail(
    val byteArray: ByteArray? = byteArrayOf(),
    val uri:String? = "",
    val template: ThumbnailTemplate? = ThumbnailTemplate.THUMBNAIL_FULL_IMG
)
