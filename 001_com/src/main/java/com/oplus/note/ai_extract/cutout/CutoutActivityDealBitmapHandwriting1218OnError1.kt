/*
 * Reports an unavailable network with a toast and leaves the cutout screen, switching to the main
 * thread first so background coroutines can call it.
 */
package com.oplus.note.ai_extract.cutout

import android.widget.Toast

import com.oplus.note.baseres.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun dealBitmapHandwriting1218OnError1(activity: CutoutActivity) {
    withContext(Dispatchers.Main) {
        Toast.makeText(
            activity,
            activity.resources.getString(R.string.ai_network_unavailable),
            Toast.LENGTH_SHORT
        ).show()
        activity.exitCutout()
    }
}
