/*
 * A ConstraintLayout that, once an OnKeyListener is set, sends every BACK key event reaching
 * dispatchKeyEvent to that listener and returns its answer instead of normal dispatch. All other
 * keys, and BACK when no listener is set, go through normal dispatch.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

internal class DeToolkitConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var mOnKeyListener: View.OnKeyListener? = null

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The event is force-unwrapped, so a null event throws here. Both down and up BACK events
        // reach the listener.
        if (event!!.keyCode == KeyEvent.KEYCODE_BACK && mOnKeyListener != null) {
            return mOnKeyListener!!.onKey(this, event.keyCode, event)
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * A copy is kept for dispatchKeyEvent, and the listener is still passed to View so its own key
     * handling stays in place.
     */
    override fun setOnKeyListener(l: View.OnKeyListener?) {
        mOnKeyListener = l
        super.setOnKeyListener(l)
    }
}
