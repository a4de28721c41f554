/*
 * Forwards the WebView's screen origin twice, once as a point and once as the top-left of a
 * rectangle, plus its bottom-right corner computed from width and height, to
 * SeamlessAnimationHelper.calculateCroppedTopPixelHeight.
 */
package com.nearme.note.util

import com.nearme.note.util.SeamlessAnimationHelper.SeamlessAnimationConfig

/**
 * 计算裁剪后图片的顶部被裁剪像素高度
 */
private suspend fun croppedTopPixelHeight(
    config: SeamlessAnimationConfig,
    webViewScreenX: Int,
    webViewScreenY: Int,
    webViewWidth: Int,
    webViewHeight: Int
): Float {
    return SeamlessAnimationHelper.calculateCroppedTopPixelHeight(
        config.imageAbsolutePath,
        config.paintInfo,
        webViewScreenX,
        webViewScreenY,
        webViewScreenX,
        webViewScreenY,
        webViewScreenX + webViewWidth,
        webViewScreenY + webViewHeight
    )
}
