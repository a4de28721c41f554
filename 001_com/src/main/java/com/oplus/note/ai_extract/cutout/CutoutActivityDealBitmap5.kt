package com.oplus.note.ai_extract.cutout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun dealBitmap5(activity: CutoutActivity) {
    // dealBitmap51 runs on the main thread, whichever dispatcher the caller uses.
    withContext(Dispatchers.Main) {
        dealBitmap51(activity)
    }
}
