/*
 * Shows the handwriting view and starts its animation, skipping either one that is null.
 */
package com.oplus.note.ai_extract.cutout

import android.view.View

internal fun dealBitmapHandwriting11(activity: CutoutActivity) {
    activity.handwritingView?.visibility = View.VISIBLE
    activity.handwritingAnimationView?.playAnimation()
}
