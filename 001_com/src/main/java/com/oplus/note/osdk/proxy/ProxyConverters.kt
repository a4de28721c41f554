/*
 * Converts between this package's screenshot and window types and the platform OS SDK types by
 * copying fields one to one: a request becomes platform screenshot options, and platform results
 * and window info become ScreenshotResult and WindowInfo.
 */
package com.oplus.note.osdk.proxy

import com.oplus.app.OplusScreenShotOptions
import com.oplus.app.OplusScreenShotResult
import com.oplus.app.OplusWindowInfo

internal fun ScreenshotRequest.toScreenShotOptions(): OplusScreenShotOptions {
    val osdkScreenShotOptions = OplusScreenShotOptions()
    osdkScreenShotOptions.apply {
        mExcludeLayers = excludeLayers
        mFullDisplay = fullDisplay
        mLayer = layer
        mSourceCrop = sourceCrop
        mTasks = tasks
    }
    return osdkScreenShotOptions
}

internal fun OplusScreenShotResult.toScreenShotBuffer(): ScreenshotResult {
    return ScreenshotResult().also {
        it.hardwareBuffer = mHardwareBuffer
    }
}

internal fun OplusWindowInfo.toWindowInfoData() = WindowInfo().apply {
    // The labelled this reads the platform object, since bare names inside apply resolve to the
    // WindowInfo being filled.
    componentName = this@toWindowInfoData.componentName
    frame = this@toWindowInfoData.mFrame
    surfaceControl = this@toWindowInfoData.mSurfaceControl
    packageName = this@toWindowInfoData.packageName
    taskId = this@toWindowInfoData.taskId
    type = this@toWindowInfoData.type
    windowAttributes = this@toWindowInfoData.windowAttributes
    windowName = this@toWindowInfoData.windowName
    windowingMode = this@toWindowInfoData.windowingMode
}
