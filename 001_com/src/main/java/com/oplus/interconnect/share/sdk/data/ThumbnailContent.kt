package com.oplus.interconnect.share.sdk.data

/**
 * 定义分享链接图标
 *
 * @property thumbnailList 缩略图内容列表，见[Thumbnail]
 */
class ThumbnailContent(
    val thumbnailList: List<Thumbnail> = listOf(),
)
