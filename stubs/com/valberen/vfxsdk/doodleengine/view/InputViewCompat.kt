// Stand-in for the doodle engine SDK's InputViewCompat (com.valberen.vfxsdk.doodleengine.view), written from its caller
// BaseSpannedEditView: from Android 13 on, the canvas text box turns off the system's stylus handwriting, so that a pen
// on it keeps writing into the canvas.
package com.valberen.vfxsdk.doodleengine.view

import android.os.Build
import android.view.View
import androidx.annotation.RequiresApi

object InputViewCompat {
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    @JvmStatic
    fun applyInputView(view: View) {
        view.isAutoHandwritingEnabled = false
    }
}
