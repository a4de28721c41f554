package com.oplus.notes.webview.container.api

import androidx.annotation.Keep

/**
 * Represents an image info.
 * @param src The src of the picture in the attachments directory.
 * @param attachId An attachment id of the picture.
 * @param width The original width of the picture.
 * @param height The original height of the picture.
 * @param srcExist The src of the picture is exist.
 * @param placeholderRelativePath The relative path of the placeholder.
 * @param isAiKit The image is ai-kit format.
 */
@Keep
data class ImageInfo(
    val src: String,
    val attachId: String,
    val width: Int,
    val height: Int,
    val srcExist: Boolean = true,
    val placeholderRelativePath: String? = null,
    val isAiKit: Boolean = false,
)
