/*
 * Converts a Thumbnail into the internal protobuf thumbnail message, replacing each null field
 * with an empty value or the full_img template.
 */
@file:JvmName("ThumbnailKt")

package com.oplus.interconnect.share.sdk.data

import com.google.protobuf.ByteString
import com.oplus.interconnect.share.InternalThumbnailParams

internal fun Thumbnail.toInternalThumbnailParams(): InternalThumbnailParams {
    val builder = InternalThumbnailParams.newBuilder()
    // 设置缩略图字节数据
    builder.bytesIcon = ByteString.copyFrom(byteArray ?: byteArrayOf())
    // 设置缩略图路径信息
    builder.uriIcon = uri ?: ""
    // 设置缩略图展示模式
    builder.template = template?.let { it.value } ?: ThumbnailTemplate.THUMBNAIL_FULL_IMG.value
    return builder.build()
}
