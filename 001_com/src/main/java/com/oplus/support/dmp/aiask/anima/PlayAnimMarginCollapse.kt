/*
 * Callback that records "rang40_25" in ShaderAnimaUtil.currentAnim before calling the shader
 * view's b method.
 */
package com.oplus.support.dmp.aiask.anima

import com.oplus.vfxsdk.rsview.COERuntimeShaderView

internal class PlayAnimMarginCollapse(val view: COERuntimeShaderView):()-> Unit{
    override fun invoke() {
        ShaderAnimaUtil.currentAnim = "rang40_25"
        view.b()
    }
}
