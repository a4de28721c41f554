// Stand-in for the AI ask SDK's animator registry (outside SDK, not in the tree): the animator running on each view.
package com.oplus.support.dmp.aiask.utils

import android.animation.Animator
import android.view.View

object AnimatorRegistry {
    val animators = HashMap<View, Animator>()
}
