/*
 * Carries the captured screenshot's hardware buffer, null until a conversion sets it.
 */
package com.oplus.note.osdk.proxy

import android.hardware.HardwareBuffer

class ScreenshotResult {
    var hardwareBuffer: HardwareBuffer? = null
}
