package com.oplus.notes.webview.container.api

/**
 * What the web editor container reports back to the screen that hosts it: the scale, in pixels
 * per CSS pixel, at which the editor now shows images.
 */
interface WebViewContainerCallback {
    fun setImgScaleValue(pxScale: Float)
}
