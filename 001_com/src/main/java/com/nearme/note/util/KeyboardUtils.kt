/*
 * Hides or shows the soft keyboard through one InputMethodManager, taken lazily from the
 * application context.
 */
package com.nearme.note.util

import android.app.Activity
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.nearme.note.MyApplication

object KeyboardUtils {

    private val inputMethodManager: InputMethodManager by lazy {
        MyApplication.appContext.getSystemService(InputMethodManager::class.java)
    }

    @JvmStatic
    fun hideSoftInput(activity: Activity) {
        activity.window.decorView.also {
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    @JvmStatic
    fun TextView.showSoftInput() {
        apply {
            requestFocus()
        }.also {
            // Focus is requested first, so the text view is the focused view when the keyboard is
            // asked to show for it.
            inputMethodManager.showSoftInput(it, 0)
        }
    }
}
