/*
 * Holds the source image's optional Uri with its integer and float bounds.
 */
package com.oplus.screenshot.editor.data

import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri

class SourceBounds(
    //进入界面时的图片整体信息
    var sourceUri: Uri? = null,
    val bounds: Rect = Rect(),
    val boundsF: RectF = RectF(),
)
