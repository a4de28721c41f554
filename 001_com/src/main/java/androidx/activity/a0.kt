package androidx.activity

import android.animation.AnimatorSet

/** The app's animator sets of a given length, which its views then fill and start. */
object a0 {
    @JvmStatic
    fun f(duration: Long): AnimatorSet = AnimatorSet().setDuration(duration)
}
