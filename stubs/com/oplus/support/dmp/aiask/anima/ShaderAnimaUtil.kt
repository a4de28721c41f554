// Stand-in for the AI ask SDK's glow animation switch (com.oplus.support.dmp.aiask.anima.ShaderAnimaUtil), written from its callers:
// it names the running glow animation and redraws the glow view with it.
package com.oplus.support.dmp.aiask.anima

import com.oplus.vfxsdk.rsview.COERuntimeShaderView

object ShaderAnimaUtil {
    const val ANIM_BREATH = "breath"

    /** Name of the glow animation last started. */
    @Volatile
    var currentAnim: String = ""

    @JvmStatic
    fun startShaderAnim(view: COERuntimeShaderView?) {
        if (view == null) return
        currentAnim = ANIM_BREATH
        view.paint.alpha = 255
        view.invalidate()
    }
}
