/*
 * A mutable record pairing an image's id and file path with its center point.
 */
package com.valberen.vfxsdk.doodleengine.data

import android.graphics.PointF

data class ImageData(
    var id: String = "",
    var path: String = "",
    var center: PointF = PointF(),
) {
}
