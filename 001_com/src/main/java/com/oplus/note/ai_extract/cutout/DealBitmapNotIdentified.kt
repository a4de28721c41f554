/*
 * On the main dispatcher, this hides the loading indicator, shows a short toast saying no subject
 * was identified, and leaves the cutout screen.
 */
package com.oplus.note.ai_extract.cutout

import android.widget.Toast
import com.oplus.note.baseres.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CutoutActivity.dealBitmapNotIdentified() {
    withContext(Dispatchers.Main) {
        hideLoading()
        Toast.makeText(this@dealBitmapNotIdentified, R.string.ai_subject_not_identified, Toast.LENGTH_SHORT).show()
        exitCutout()
    }
}
