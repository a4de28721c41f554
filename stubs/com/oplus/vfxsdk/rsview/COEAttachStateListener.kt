// Stand-in for the COE effect SDK's COEAttachStateListener: ties a shadow drawable's frame loop to
// its view being attached.
package com.oplus.vfxsdk.rsview

import android.view.Choreographer
import android.view.View

class COEAttachStateListener(private val drawable: COEShadowDrawable) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {
        if (drawable.status == COEShadowDrawable.StatusType.STOP) {
            drawable.status = COEShadowDrawable.StatusType.RUNNING
            Choreographer.getInstance().postFrameCallback(drawable.frameCallback)
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
        drawable.status = COEShadowDrawable.StatusType.STOP
        Choreographer.getInstance().removeFrameCallback(drawable.frameCallback)
    }
}
