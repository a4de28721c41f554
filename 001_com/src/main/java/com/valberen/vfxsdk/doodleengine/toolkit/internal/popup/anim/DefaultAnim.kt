/*
 * Leaves enter and exit to the window animation style set at construction, so both hooks are empty
 * and dismissal never requests an exit animation.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.anim

import android.graphics.Rect
import android.widget.PopupWindow

import com.valberen.vfxsdk.doodleengine.R

class DefaultAnim(val window: PopupWindow) : IDeToolkitPopupAnim {

    init {
        window.animationStyle = R.style.DePopupAniStyle;
    }

    override fun animateEnter(rect: Rect?) {
        //Default 使用原生的animation style类，不需要写任何代码
    }

    override fun animateExit() {
        //Default 使用原生的animation style类，不需要写任何代码
    }

    override fun shouldDismissWithAnim(): Boolean {
        return false
    }
}
