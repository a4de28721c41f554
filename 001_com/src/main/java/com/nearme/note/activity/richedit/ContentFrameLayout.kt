/*
 * A ConstraintLayout whose touch interception the caller can switch on, so that while it is on,
 * all touches stay with this layout and none pass to its children.
 */
package com.nearme.note.activity.richedit

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout

class ContentFrameLayout :
    ConstraintLayout {
    private var mIntercept = false

    constructor(context: Context) : this(context, null, 0) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    /**
     * While the flag is set, every event is claimed whatever its type; when it is cleared, the
     * normal ConstraintLayout decision applies again.
     */
    public override fun onInterceptTouchEvent(motionEvent: MotionEvent): Boolean {
        return if (mIntercept) {
            true
        } else super.onInterceptTouchEvent(motionEvent)
    }

    fun setInterceptTouch(intercept: Boolean) {
        mIntercept = intercept
    }
}
