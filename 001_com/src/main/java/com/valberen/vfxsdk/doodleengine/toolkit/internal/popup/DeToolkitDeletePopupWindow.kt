/*
 * Shows a delete popup centred horizontally just above its anchor, on the reverse-colour toolkit
 * background and without a custom enter animation. It measures against the current window size
 * first because the offsets read width and height.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal.popup

import android.content.Context
import android.graphics.RectF
import android.view.View
import com.google.android.material.color.MaterialColors
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.anim.IDeToolkitPopupAnim
import com.valberen.vfxsdk.doodleengine.toolkit.internal.popup.anim.IdleAnim
import com.valberen.vfxsdk.doodleengine.util.WindowUtils

class DeToolkitDeletePopupWindow(context: Context) : DeToolkitBasePopupWindow(context) {

    override val radiusSize: Float = context.resources.getDimension(R.dimen.dp_12)

    override fun onCreatePopupAnim(): IDeToolkitPopupAnim = IdleAnim()

    override fun show(anchor: View, selectedRect: RectF?) {
        if (!checkCanShow(context)) {
            return
        }
        // 使用反色背景
        container.setBackgroundColor(
            MaterialColors.getColor(container, R.attr.de_toolkit_bg_reverse)
        )
        val curWindowSize = WindowUtils.getCurWindowSize(context)
        measurePopupWindow(curWindowSize)
        // showAsDropDown starts at the anchor's bottom-left. Shifting x by -(width -
        // anchor.width)/2 centres the popup, so a 200 wide popup over an 80 wide anchor shifts by
        // -60. The y of -(anchor.height + height) lifts the popup until its bottom meets the
        // anchor's top.
        val xPos = -(width - anchor.width) / 2
        val yPos = -((anchor.height + height))
        showAsDropDown(anchor, xPos, yPos)
    }
}
