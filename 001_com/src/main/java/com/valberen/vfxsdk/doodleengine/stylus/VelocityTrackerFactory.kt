/*
 * Each call obtains a VelocityTracker from Android's pool through VelocityTracker.obtain.
 */
package com.valberen.vfxsdk.doodleengine.stylus

import android.view.VelocityTracker

internal object VelocityTrackerFactory : () -> VelocityTracker {
    override fun invoke(): VelocityTracker {
        return VelocityTracker.obtain()
    }
}
