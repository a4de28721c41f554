/*
 * Wraps one OplusWindowManager per instance. It maps the visible window list and screenshot
 * results into the app's WindowInfo and ScreenshotResult types through conversion extensions.
 */
package com.oplus.note.osdk.proxy

import android.view.OplusWindowManager

class OplusWindowManagerProxy {

    private val oplusWindowManager = OplusWindowManager()

    fun allVisibleWindowInfo(): List<WindowInfo> =
        oplusWindowManager.allVisibleWindowInfo.map { it.toWindowInfoData() }

    fun getScreenshot(options: ScreenshotRequest): ScreenshotResult? {
        val screenshot = oplusWindowManager.getScreenshot(options.toScreenShotOptions())
        return screenshot.toScreenShotBuffer()
    }

}
