/*
 * A bottom panel that slides with the editor toolbar animation, narrows itself on wide windows and
 * reports its height to a listener. An animator calls prepareAnimation, then calls runAnimation
 * with progress rising to 1. At progress 1 the final visibility is fixed, isPendingHide is cleared
 * and panelShowListener gets the measured height. setTwoPanel and updatePanelWidth recompute the
 * width, and the outline set up in init clips the panel to rounded top corners.
 */
package com.oplus.richtext.editor.view.toolbar.editor

import android.app.Activity
import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.LinearLayout

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner

import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.component.responsiveui.ResponsiveUIModel
import com.garberex.component.responsiveui.layoutgrid.MarginType
import com.oplus.note.edgeToEdge.InsetsListener
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.richtext.editor.TableColorToolPanelViewModel
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarFloatAnimator
import com.support.appcompat.R

class TableColorToolPanel @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyles: Int = 0
) : LinearLayout(context, attr, defStyles), ToolbarFloatAnimator, ViewModelStoreOwner {

    companion object {
        private const val TAG = "TableColorToolPanel"
        private const val ZERO_VALUE = 0
    }

    private val mViewModelStore = ViewModelStore()

    /**
     * Null until the first setTwoPanel call, so that first call always counts as a change and
     * resizes the panel.
     */
    private var twoPanel: Boolean? = null

    private var mIsShowing = false
    private var mIsZoomWindow = false
    /**
     * During a zoom-window hide this makes runAnimation drop the panel fully down at once instead
     * of following progress; it is cleared when progress reaches 1.
     */
    var isPendingHide = false
    private var mInsets: WindowInsetsCompat? = null
    var multiWindowMode = false
    var panelShowListener: PanelShowListener? = null

    fun setTwoPanel(twoPanel: Boolean) {
        if (this.twoPanel != twoPanel) {
            this.twoPanel = twoPanel
            updatePanelWidth()
        }
    }

    /**
     * Only a visible panel is reset: it is hidden and pushed down by its measured height so the
     * show animation starts off-screen.
     */
    override fun prepareAnimation() {
        if (visibility == VISIBLE) {
            visibility = INVISIBLE
            translationY = measuredHeight.toFloat()
            panelShowListener?.onPanelHide(measuredHeight)
        }
    }

    override fun runAnimation(
        progress: Float,
        isShow: Boolean,
        isZoomWindow: Boolean
    ) {
        mIsShowing = isShow
        mIsZoomWindow = isZoomWindow
        visibility = if (height > 0) VISIBLE else INVISIBLE
        // With height 200 and progress 0.25, showing gives (1-0.25)*200 = 150 px below rest,
        // hiding gives 0.25*200 = 50 px, and a pending zoom-window hide gives the full 200.
        var translate = when {
            isShow -> (1 - progress) * height
            isZoomWindow && isPendingHide -> 1f * height
            else -> progress * height
        }
        // In multi-window mode a show request does not move a panel that is already visible and at
        // rest, and no listener is called; visibility has already been set above.
        if (isShow &&
            visibility == VISIBLE &&
            translationY == ZERO_VALUE.toFloat() &&
            multiWindowMode
        ) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onAnimationProgress return now")
            return
        }
        translationY = translate
        if (progress == 1f) {
            multiWindowMode = OplusFlexibleWindowManagerProxy.isInMultiWindowMode(context as Activity)
            if (!isShow) {
                visibility = INVISIBLE
            }
            isPendingHide = false
            mInsets = null
            when {
                isShow -> {
                    panelShowListener?.onPanelShow(measuredHeight)
                }

                else -> {
                    panelShowListener?.onPanelHide(measuredHeight)
                }
            }
        }
    }

    fun updatePanelWidth(w: Int? = null) {
        var panelWidth = w ?: width
        if (panelWidth <= 0) {
            return
        }
        // Measured in dp so the 600 dp breakpoint does not depend on density: 1000 px at density
        // 2.5 is 400 dp and keeps the full width, while 1500 px at density 2.5 is 600 dp and takes
        // the 6-column grid width.
        val widthDp = panelWidth / context.resources.displayMetrics.density
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updatePanelWidth:${widthDp}dp")
        if (widthDp < 600f) {
            panelWidth = panelWidth
        } else {
            panelWidth = ResponsiveUIModel(context, panelWidth, 0).chooseMargin(
                MarginType.MARGIN_SMALL
            ).calculateGridWidth(6)
        }
        (layoutParams as ViewGroup.LayoutParams).apply {
            width = panelWidth
            layoutParams = this
        }
    }

    fun setInTable(inTable: Boolean) {
    }

    override val viewModelStore: ViewModelStore
        get() = mViewModelStore

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Taken from the nearest owner up the view tree, not from this panel's own store; with no
        // owner found the pickers are not initialised.
        val vm = this.findViewTreeViewModelStoreOwner()
            ?.let { ViewModelProvider(it).get(TableColorToolPanelViewModel::class.java) }
        vm?.initPickers(context)

        ViewCompat.setOnApplyWindowInsetsListener(this, InsetsListener { _, _ ->
        })
        ViewCompat.requestApplyInsets(this)
    }

    override fun onDetachedFromWindow() {
        viewModelStore.clear()
        ViewCompat.setOnApplyWindowInsetsListener(this, null)
        super.onDetachedFromWindow()
    }

    interface PanelShowListener {
        fun onPanelShow(height: Int)
        fun onPanelHide(height: Int)
    }

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                val conner = COUIContextUtil.getAttrDimens(
                    this@TableColorToolPanel.context, R.attr.couiRoundCornerL
                )
                // The rectangle reaches one corner radius below the view, so the bottom rounded
                // corners are clipped away and only the top corners look rounded.
                outline.setRoundRect(
                    0,
                    0,
                    view.width,
                    (view.height + conner).toInt(),
                    conner.toFloat()
                )
            }
        }
        clipToOutline = true
    }
}
