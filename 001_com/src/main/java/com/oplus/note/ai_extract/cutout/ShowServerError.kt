/*
 * Hides the loading indicator, toasts the server error message, then resets the cutout state.
 */
package com.oplus.note.ai_extract.cutout

import android.widget.Toast
import com.oplus.note.baseres.R

fun CutoutActivity.showServerError() {
    hideLoading()
    Toast.makeText(this, resources.getString(R.string.ai_server_error), Toast.LENGTH_SHORT).show()
    resetCutoutState()
}
