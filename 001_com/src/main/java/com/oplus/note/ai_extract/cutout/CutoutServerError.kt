/*
 * Resets cutout state, shows a short server-error toast, and then exits the cutout screen, in that
 * order.
 */
package com.oplus.note.ai_extract.cutout

import android.widget.Toast
import com.oplus.note.baseres.R

/**
 * CutoutActivity 服务端错误相关扩展函数
 */
internal fun CutoutActivity.showServerErrorAndClose() {
    resetCutoutState()
    Toast
        .makeText(this, resources.getString(R.string.ai_server_error), Toast.LENGTH_SHORT)
        .show()
    exitCutout()
}
