/*
 * Maps a TextLine to the internal protobuf line message, storing the enum value strings and
 * turning null content into an empty string.
 */
@file:JvmName("TextLineKt")

package com.oplus.interconnect.share.sdk.data

import com.oplus.interconnect.share.InternalSharedTextLineParams
import com.oplus.interconnect.share.InternalThumbnailParams

internal fun TextLine.toInternalTextLineParams(): InternalSharedTextLineParams {
    val builder = InternalSharedTextLineParams.newBuilder()
    // 设置行信息类型
    builder.lineType = lineType.value
    // 设置行信息文本内容
    builder.content =  content ?: ""
    // 设置行信息图标
    builder.icon = icon?.toInternalThumbnailParams() ?: InternalThumbnailParams.getDefaultInstance()
    // 设置行信息文本对齐方式
    builder.alignment =  alignment.value

    return builder.build()
}
