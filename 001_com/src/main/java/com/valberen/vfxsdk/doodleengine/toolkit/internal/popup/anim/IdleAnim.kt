/*
 * Does nothing on enter or exit and never requests an exit on dismiss.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.anim

import android.graphics.Rect

class IdleAnim : IDeToolkitPopupAnim {

    override fun animateEnter(rect: Rect?) {
    }

    override fun animateExit() {
    }

    override fun shouldDismissWithAnim(): Boolean {
        return false
    }

}
