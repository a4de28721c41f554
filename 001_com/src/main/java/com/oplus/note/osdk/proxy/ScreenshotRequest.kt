package com.oplus.note.osdk.proxy

import android.graphics.Rect
import android.view.SurfaceControl

/**
 * Each field is assigned unchanged to OplusScreenShotOptions by toScreenShotOptions.
 */
class ScreenshotRequest {
    var layer: SurfaceControl? = null

    var excludeLayers: Array<SurfaceControl>? = null
    var sourceCrop: Rect? = null
    var tasks: IntArray? = null

    /**
     * fullDisplay = false 截图 mTasks + sourceCrop
     * fullDisplay = true 截图  全屏
     */
    var fullDisplay: Boolean = true
}
