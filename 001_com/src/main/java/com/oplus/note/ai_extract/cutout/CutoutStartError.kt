/*
 * Shows the server-error toast and exits, unless the activity is already finishing or destroyed.
 * Unlike the server-error path, cutout state is not reset here.
 */
package com.oplus.note.ai_extract.cutout

import android.widget.Toast
import com.oplus.note.baseres.R

/**
 * CutoutActivity 启动失败相关扩展函数
 */
internal fun CutoutActivity.showStartErrorAndClose() {
    if (isFinishing || isDestroyed) return
    Toast
        .makeText(this, resources.getString(R.string.ai_server_error), Toast.LENGTH_SHORT)
        .show()
    exitCutout()
}
