package com.oplus.richtext.editor.view.skin

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.oplus.richtext.editor.factory.ManualSkinCache
import com.oplus.richtext.editor.R

/**
 * The view that draws a manual skin under a note: a grid of dots, a grid of lines or ruled lines,
 * as its id in the skin layout says, in the dark variant under a night theme.
 */
open class AbsManualSkinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val isDark: Boolean
        get() = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /** Lays out and draws the pattern of this view's skin. */
    val skinDrawer: PaperSkin by lazy {
        when (id) {
            R.id.skin_view_grid_dot -> GridDotSkin(context, null)
            R.id.skin_view_grid_line -> if (isDark) GridLineDarkSkinView(context, null) else GridLineSkinView(context, null)
            R.id.skin_view_horizon_line -> if (isDark) HorizonLineDarkSkinView(context, null) else HorizonLineSkinView(context, null)
            else -> PlainSkin(context, null)
        }
    }

    /** Lays the pattern out again for the owner's scroll offset and remembers the placement. */
    fun update(owner: LifecycleOwner, offsetY: Float, width: Int, height: Int, isShareImg: Boolean, titleDiff: Int, isShowPadding: Boolean) {
        val hash = owner.hashCode()
        ManualSkinCache.offsetYMap[hash] = offsetY
        ManualSkinCache.shareImgMap[hash] = isShareImg
        ManualSkinCache.titleDiffMap[hash] = titleDiff
        ManualSkinCache.showPaddingMap[hash] = isShowPadding
        skinDrawer.updatePattern(owner, offsetY, width, height, isShareImg, titleDiff, isShowPadding)
    }

    /** Follows a scroll from [oldOffsetY] to [offsetY]; an unchanged offset keeps the pattern. */
    fun updateTextColorAndScrollY(owner: LifecycleOwner, oldOffsetY: Float, offsetY: Float, isShareImg: Boolean, titleDiff: Int) {
        if (oldOffsetY != offsetY) {
            update(owner, offsetY, width, height, isShareImg, titleDiff, ManualSkinCache.showPaddingMap[owner.hashCode()] ?: false)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        skinDrawer.drawBounds(RectF(0f, 0f, width.toFloat(), height.toFloat()), scrollX = 0f, canvas = canvas)
    }
}
