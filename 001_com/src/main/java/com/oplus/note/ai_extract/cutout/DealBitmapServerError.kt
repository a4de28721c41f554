/*
 * Switches to the main dispatcher to hide the loading indicator, show a short server-error toast,
 * and leave the cutout screen.
 */
package com.oplus.note.ai_extract.cutout

import android.widget.Toast
import com.oplus.note.baseres.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CutoutActivity.dealBitmapServerError() {
    withContext(Dispatchers.Main) {
        hideLoading()
        Toast.makeText(this@dealBitmapServerError, R.string.ai_server_error, Toast.LENGTH_SHORT).show()
        exitCutout()
    }
}
