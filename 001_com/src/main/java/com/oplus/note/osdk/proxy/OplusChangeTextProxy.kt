/*
 * Scales a dimension resource for the current font scale and a level through the vendor text
 * utility, returning null if any step throws.
 */
package com.oplus.note.osdk.proxy

import android.content.Context
import android.util.Log
import androidx.annotation.DimenRes
import com.oplus.util.OplusChangeTextUtil

object OplusChangeTextProxy {
@JvmStatic
fun getTextSizeLargest(@DimenRes res: Int, context: Context, level: Int): Float? {
    return runCatching {
        val value = context.resources.configuration.fontScale
        val dimen = context.resources.getDimension(res)
        // The log line lists fontScale, level, the raw dimension in pixels, then the scaled size.
        val textSizeLargest = OplusChangeTextUtil.getSuitableFontSize(dimen, value, level)
        Log.d("OplusChangeTextProxy", "getTextSizeLargest:$value,$level,$dimen,$textSizeLargest")
        textSizeLargest
    }.onFailure {
        Log.e("OplusChangeTextProxy", "getTextSizeLargest error.")
    }.getOrNull()
}
}
