/*
 * Mutable request settings for a document image: source and back URIs, format, pixel size and
 * focal lengths, which default to null, empty or zero.
 */
package com.oplus.aiunit.handwritten.request

import androidx.annotation.Keep
import com.oplus.aiunit.aikit.base.request.RequestConfig

@Keep
class DocImageEnhanceRequest : RequestConfig() {
    var uri: String? = null
    var format: String = ""
    var width: Int = 0
    var height: Int = 0
    var backUri: String? = null
    var focalLength: Float = 0f
    var focalLength35mm: Float = 0f
}
