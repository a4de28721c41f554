/*
 * A row that blocks touches to its children and pins its width to the panel's recorded main panel
 * width whenever the panel reports an animation in progress.
 */
package com.oplus.note.view.floatingmenu

import android.annotation.SuppressLint
import android.app.Activity
import android.view.MotionEvent
import android.widget.LinearLayout

@SuppressLint("ViewConstructor")
internal class FloatingToolbarMainPanel(private val panel: FloatingMenuPanel, context: Activity) : LinearLayout(context){

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return FloatingMenuPanel.isAnimating(panel)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(if (FloatingMenuPanel.isAnimating(panel)) {
                // mainPanelSize must be non-null while animating, or the !! throws.
                MeasureSpec.makeMeasureSpec(
                    panel.mainPanelSize!!.width,
                    MeasureSpec.EXACTLY
                )
            } else {
                widthMeasureSpec
            },
            heightMeasureSpec
        )
    }
}
