package com.valberen.vfxsdk.doodleengine.util

import android.view.View
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager

object SoftInputUtil {

    /**
     * 关闭软键盘
     */
    @JvmStatic
    fun closeSoftInput(v: View) {
        val imm =
            v.context.getSystemService(InputMethodManager::class.java)
        imm?.hideSoftInputFromWindow(v.windowToken, 0)
    }

    /**
     * 显示软键盘
     */
    @JvmStatic
    fun showSoftInput(v: View) {
        // Focusability is forced on first so that requestFocus can succeed even for views that are
        // not focusable by default.
        v.isFocusable = true
        v.isFocusableInTouchMode = true
        v.requestFocus()
        // Show the IME once the view has been laid out and focused.
        v.post { showInputMethod(v) }
    }

    /**
     * The posted half of showSoftInput (SoftInputRunnable): the windows insets controller is read
     * after the view has had a layout pass; it can still be null, in which case nothing is shown.
     */
    @JvmStatic
    fun showInputMethod(v: View) {
        val insetsController = v.windowInsetsController
        insetsController?.show(WindowInsets.Type.ime())
    }
}
