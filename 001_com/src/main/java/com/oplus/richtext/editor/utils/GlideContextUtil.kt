/*
 * Returns a Glide RequestManager only when the context's wrapper chain reaches a live Activity.
 * Application contexts, destroyed or finishing activities, other context types and cycles yield
 * null.
 */
package com.oplus.richtext.editor.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

object GlideContextUtil {
@JvmStatic
fun getRequestManager(receiver: Context): RequestManager? {
    var context: Context? = receiver

    // Visited contexts are recorded so a wrapper chain that loops back on itself ends the walk.
    val traversed = mutableSetOf<Context>()

    // Walk the base-context chain until an Activity, an Application or a cycle is found
    while (context != null && !traversed.contains(context)) {
        traversed.add(context)
        when (context) {

            is Application -> break
            is Activity -> {
                val activity = context as Activity
                if (activity.isDestroyed || activity.isFinishing) {
                    break
                }
                // Glide is given the original receiver, not the unwrapped activity.
                return Glide.with(receiver)

            }
            is android.content.ContextWrapper -> context = context.baseContext

            else -> break
        }
    }
    return null
}
}
