/*
 * Converts a ThumbnailContent into the internal thumbnail-list message, converting each Thumbnail
 * in list order; an empty list yields a message with no entries.
 */
@file:JvmName("ThumbnailContentKt")

package com.oplus.interconnect.share.sdk.data

import com.oplus.interconnect.share.InternalSharedThumbnailParams

internal fun ThumbnailContent.toInternalThumbnailParams(): InternalSharedThumbnailParams {
    val builder = InternalSharedThumbnailParams.newBuilder()
    // 设置缩略图
    builder.addAllThumbnailList(thumbnailList.map {it.toInternalThumbnailParams()})
    return builder.build()
}
