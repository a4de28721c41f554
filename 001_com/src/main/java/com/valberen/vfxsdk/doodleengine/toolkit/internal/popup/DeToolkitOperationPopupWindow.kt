/*
 * Shows an operation menu popup at the paint view's menu position, centred horizontally on it and
 * lifted by its own height so it sits above that point. getPosition measures the popup and writes
 * into the shared position field, which show and forceUpdate both read, so it must run before
 * either places the window. Transitions come from the DePopupAniStyle window animation style.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal.popup

import android.content.Context
import android.graphics.Point
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.anim.DefaultAnim
import com.valberen.vfxsdk.doodleengine.util.WindowUtils

open class DeToolkitOperationPopupWindow(context: Context, val paintView: PaintView) :
    DeToolkitBasePopupWindow(context) {

    override val radiusSize: Float = context.resources.getDimension(R.dimen.dp_12)

    /**
     * Reused across calls and only current right after getPosition.
     */
    private val position = Point()

    init {
        setAnimationStyle(R.style.DePopupAniStyle)
    }

    private fun getPosition() {
        val curWindowSize = WindowUtils.getCurWindowSize(context)
        measurePopupWindow(curWindowSize)
        val paintViewPos = getViewPos(paintView)

        // The menu position is relative to paintView and is shifted by paintView's position:
        // menuPositionX 500, popup width 300 and paintView at x 40 give xPos 390.
        val xPos = (paintView.menuPositionX - width / 2).toInt() + paintViewPos[0]
        val yPosBias = height
        // The menu Y is capped at the paint view's height and raised by the popup height, then
        // kept no higher than paintView's top. With menuPositionY 100, height 300 and top 200 this
        // gives 0, which is raised to 200.
        val yPos = (paintView.menuPositionY.toInt().coerceAtMost(paintView.height) - yPosBias + paintViewPos[1]).coerceAtLeast(paintViewPos[1])

        position.set(
            xPos,
            yPos
        )
    }

    /**
     * Unlike show, this does not check checkCanShow before calling update.
     */
    override fun forceUpdate(anchor: View, toolkit: Toolkit?) {
        getPosition()
        update(
            position.x,
            position.y,
            width,
            height
        )
    }

    override fun show(anchor: View, selectedRect: RectF?) {
        if (!checkCanShow(context)) {
            return
        }
        getPosition()
        // The position is in window coordinates, as forceUpdate uses it.
        showAtLocation(
            paintView,
            Gravity.NO_GRAVITY,
            position.x,
            position.y
        )
    }

    override fun onCreatePopupAnim(): DefaultAnim = DefaultAnim(this)
}
