/*
 * Runnable wrapper that cancels the held spring animation each time it runs.
 */
package com.nearme.note.newpaint

import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation

class SpringAnimationCancelRunnable(val animation: COUISpringAnimation) : Runnable {
    override fun run() {
        animation.cancel()
    }

}
