/*
 * Keeps an image's source, attachment id and size; overlay support defaults to false and the file
 * is assumed to exist.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep

@Keep
data class ImageInfo(
    val src: String,
    val attachId: String,
    val width: Int,
    val height: Int,
    // 是否支持叠加，默认为false
    val isOverlayCompatible: Boolean = false,
    // image文件是否存在
    val srcExist: Boolean = true,

    val placeholderRelativePath: String? = null
)
