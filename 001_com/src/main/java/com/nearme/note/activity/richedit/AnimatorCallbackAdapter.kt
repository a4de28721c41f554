/*
 * Wraps an Animator lambda in a Function1 class that forwards each call unchanged.
 */
package com.nearme.note.activity.richedit

import android.animation.Animator

class AnimatorCallbackAdapter(val callback : (Animator) -> Unit) : Function1<Animator, Unit>{
    override fun invoke(anim: Animator) {
        callback.invoke(anim)
    }
}
