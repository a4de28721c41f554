package com.oplus.note.ai_extract.cutout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun dealBitmap5(activity: CutoutActivity) {
    // The reset (result shown, loading hidden) runs on the main thread, whichever dispatcher the
    // caller uses.
    withContext(Dispatchers.Main) {
        activity.dealBitmapReset()
    }
}
