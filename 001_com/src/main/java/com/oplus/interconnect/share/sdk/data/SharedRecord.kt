package com.oplus.interconnect.share.sdk.data

/**
 * 定义分享内容信息
 *
 * @property type 分享类型，见 [MimeType]
 * @property content 分享文本
 * @property extraData 分享内容截图
 * @property uri 分享内容应用内 uri
 */
data class SharedRecord(
    val type: MimeType,
    val content: String? = "",
    val uri: String? = "",
    val extraData: ByteArray? = byteArrayOf(),
)
