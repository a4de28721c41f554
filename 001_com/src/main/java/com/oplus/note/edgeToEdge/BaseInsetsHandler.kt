package com.oplus.note.edgeToEdge

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/**
 * Window insets listener that hands each dispatch to onApplyInsets and passes the insets on
 * unconsumed.
 */
abstract class BaseInsetsHandler : OnApplyWindowInsetsListener {

    abstract fun onApplyInsets(v: View, insets: WindowInsetsCompat)

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        onApplyInsets(v, insets)
        return insets
    }
}
