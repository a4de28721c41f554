/*
 * Adapts a lambda to BaseInsetsHandler by forwarding each onApplyInsets call's view and insets to
 * it.
 */
package com.oplus.note.edgeToEdge

import android.view.View
import androidx.core.view.WindowInsetsCompat

class InsetsListener(private val insetsListener: (view: View, windowInsets: WindowInsetsCompat) -> Unit) :
    BaseInsetsHandler() {

    override fun onApplyInsets(v: View, insets: WindowInsetsCompat) {
        insetsListener.invoke(v, insets)
    }

}
