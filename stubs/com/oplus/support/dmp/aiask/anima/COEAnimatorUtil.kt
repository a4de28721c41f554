// Stand-in for the AI ask SDK's glow effect helper (com.oplus.support.dmp.aiask.anima.COEAnimatorUtil), written from its callers:
// the last effect error, and the collapse of the glow once an answer has finished.
package com.oplus.support.dmp.aiask.anima

import com.oplus.vfxsdk.rsview.COERuntimeShaderView

object COEAnimatorUtil {
    @Volatile
    var lastError: String = ""

    @JvmStatic
    fun playAnimMarginCollapse(view: COERuntimeShaderView) {
        PlayAnimMarginCollapse(view).invoke()
    }
}
