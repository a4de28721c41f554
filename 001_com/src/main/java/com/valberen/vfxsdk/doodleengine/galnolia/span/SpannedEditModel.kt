/*
 * Manages an editable text view placed inside a spanned layout over a canvas. addSpannedText
 * builds a GalnoliaSpannedEditView and configures its view model with the listener, rect manager,
 * visible size, scale and colour-transform state. It then positions the view at the text's content
 * rect, widened by the span padding. Undo, redo, finish and rect edits are passed to the latest
 * view model; most return false, 0 or do nothing until a view exists. Colours, listener and
 * transform settings are stored for later views.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.span

import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.galnolia.view.BaseSpannedLayout
import com.valberen.vfxsdk.doodleengine.galnolia.view.GalnoliaSpannedEditView
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.TextTools
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.SimpleTextData

class SpannedEditModel constructor(
    private val context: Context,
    spannedLayout: BaseSpannedLayout,
    val canvasRendRectManager: CanvasRendRectManager?
) : ISpannedEditModel {

    /**
     * Holds only the most recently created view; creating another replaces this reference, but the
     * older view stays in the layout.
     */
    private var spannedEditView: GalnoliaSpannedEditView? = null
    var spannedLayout: BaseSpannedLayout? = spannedLayout

    /**
     * Zero means unset: createEditView then falls back to the layout's size and keeps it for later
     * views.
     */
    private var visibleWidth = 0f

    private var visibleHeight = 0f

    private var textColor = ContextCompat.getColor(
        context,
        R.color.paint_text_input_text_color
    )

    private var hintTextColor = ContextCompat.getColor(
        context,
        R.color.paint_text_input_hint_color
    )

    private var editViewModel: SpannedEditViewModel? = null

    private var spannedEditListener: ISpannedEditListener? = null

    /**
     * Kept so that views created later get the same transform settings as the current one.
     */
    private var enableSpannedColorTransform: Boolean = false

    private var bgColor = 0

    /**
     * The first value is the horizontal inset and the second the vertical inset applied around the
     * content rect.
     */
    private val spanPadding: Pair<Float, Float> by lazy { TextTools.getDefaultSpanPadding(context) }

    private fun createEditView(textData: SimpleTextData, scale: Float, isAdd: Boolean) {
        spannedEditView = GalnoliaSpannedEditView(context)
        editViewModel = spannedEditView?.editViewModel
        editViewModel?.spannedEditListener = spannedEditListener
        editViewModel?.setCanvasRendRectManager(canvasRendRectManager)
        editViewModel?.setIsAdd(isAdd)

        AppLogger.PAINT.d(TAG, "createEditView: ${visibleHeight}, $visibleWidth")

        // The layout size is read once: if the layout is 1080 by 1920, those values are cached and
        // reused until setVisibleSize changes them.
        if (visibleHeight == 0f || visibleWidth == 0f) {
            visibleWidth = spannedLayout?.width?.toFloat() ?: 0f
            visibleHeight = spannedLayout?.height?.toFloat() ?: 0f
        }
        editViewModel?.setVisibleSize(visibleWidth, visibleHeight)
        editViewModel?.setScale(scale)
        editViewModel?.setIgnoreStep(true)
        editViewModel?.enableSpannedColorTransform(enableSpannedColorTransform, bgColor)

        // New text always takes the current text colour; existing text is recoloured only when it
        // carries the fixed #1A1A1A value, so other saved colours are kept.
        if (isAdd) {
            textData.textColor = textColor
        } else {
            if (textData.textColor == Color.parseColor("#1A1A1A")) {
                textData.textColor = textColor
            }
        }
        AppLogger.PAINT.d(TAG, "createEditView: textData:$textData, hash:${textData.hashCode()} scale:$scale, isAdd:$isAdd")
        editViewModel?.textData = textData

        // Copies the rect so textData.contentRectF is not changed. The negative inset grows it:
        // left 100 and right 300 with padding 10 give 90 and 310, so the width is 220.
        val rectF = RectF(textData.contentRectF)
        rectF.inset(-spanPadding.first, -spanPadding.second)

        // The width is fixed to the padded width while the height wraps the content; left and top
        // margins place the view at the padded corner.
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.width = rectF.width().toInt()
        layoutParams.setMargins(rectF.left.toInt(), rectF.top.toInt(), 0, 0)
        spannedEditView?.layoutParams = layoutParams
        spannedLayout?.addView(spannedEditView)

        // The layout itself receives position changes, so BaseSpannedLayout must implement that
        // listener type.
        spannedEditView?.positionChangedListener = spannedLayout
        spannedEditView?.setTextColor(textData.textColor)
        spannedEditView?.setHintTextColor(hintTextColor)

        spannedEditView?.bringToFront()

        if (spannedLayout?.parent != null) {
            spannedLayout?.parent?.requestLayout()
        }
        // With no text there is nothing to wrap, so the height is also fixed to the padded rect to
        // keep the box its full size.
        if (TextUtils.isEmpty(textData.text)) {
            spannedEditView?.let {
                val params = it.layoutParams
                params.width = (rectF.width()).toInt()
                params.height = (rectF.height()).toInt()
                it.layoutParams = params
            }
        }

        // Laying out at once gives the view its padded bounds before the parent's next layout pass
        // runs.
        spannedEditView?.layout(rectF.left.toInt(), rectF.top.toInt(), rectF.right.toInt(), rectF.bottom.toInt())
    }

    /**
     * Null text data is logged and ignored, so no view is created.
     */
    override fun addSpannedText(textData: SimpleTextData?, scale: Float, isAdd: Boolean) {
        if (textData == null) {
            AppLogger.PAINT.d(TAG, "addSpannedText failed,textData is null")
            return
        }
        createEditView(textData, scale, isAdd)
    }

    /**
     * Returns false while no view model or step manager exists.
     */
    override fun canRedo(): Boolean {
        return editViewModel != null && editViewModel?.stepManager != null && editViewModel?.stepManager?.canRedo() ?: false
    }

    override fun canUndo(): Boolean {
        return editViewModel != null && editViewModel?.stepManager != null && editViewModel?.stepManager?.canUndo() ?: false
    }

    override fun editSpannedText() {
        editViewModel?.editStateClick()
    }

    /**
     * Stored even with no view so that later views pick it up. Disabling it leaves the current
     * view's colour as it is.
     */
    override fun enableSpannedColorTransform(enable: Boolean, bgColor: Int) {
        AppLogger.PAINT.d(TAG, "enableSpannedColorTransform: $enable")
        this.enableSpannedColorTransform = enable
        this.bgColor = bgColor
        editViewModel?.enableSpannedColorTransform(this.enableSpannedColorTransform, this.bgColor)
        if (this.enableSpannedColorTransform) {
            val spannedEditView = this.spannedEditView
            if (spannedEditView == null) return
            // Keep the text visible when its colour matches the background
            if (textColor == Color.BLACK && bgColor == Color.BLACK) {
                spannedEditView.setTextColor(Color.WHITE)
            } else if (textColor == Color.WHITE && bgColor == Color.WHITE) {
                spannedEditView.setTextColor(Color.BLACK)
            }
        }
    }

    override fun endEditRectAction() {
        editViewModel?.endEditRectAction()
    }

    /**
     * Does nothing unless the current view model is in its edit state.
     */
    override fun finishEdit() {
        if (!isEnableSpannedEdit()) {
            return
        }

        editViewModel?.finishEdit()
    }

    /**
     * Measures drawRectF, truncated to an int; returns 0 when there is no text data or that rect
     * is missing or empty.
     */
    override fun getContentHeight(): Int {
        if (editViewModel == null || editViewModel?.textData == null) {
            AppLogger.PAINT.d(TAG, "getContentHeight editViewMode or textData is null - >$editViewModel")
            return 0
        }

        val contentRectF = editViewModel?.textData?.drawRectF
        if (contentRectF == null || contentRectF.isEmpty) {
            AppLogger.PAINT.d(TAG, "getContentHeight getContentRectF is null")
            return 0
        }

        return contentRectF.height().toInt()
    }

    override fun getFocusHeight(): Int {
        if (editViewModel == null || editViewModel?.textData == null) {
            AppLogger.PAINT.d(TAG, "getFocusHeight editViewMode or textData is null - >$editViewModel")
            return 0
        }

        val fH = editViewModel?.focusHeight ?: 0
        AppLogger.PAINT.d(TAG, "getFocusHeight fH $fH")
        return fH
    }

    override fun getTextData(): SimpleTextData? {
        return editViewModel?.textData
    }

    /**
     * Returns false while the view is detached or missing, otherwise whether it holds any text; it
     * never returns null.
     */
    override fun hasValidInputEntered(): Boolean? {
        if (spannedEditView?.parent == null) {
            return false
        } else {
            return spannedEditView != null && spannedEditView!!.text?.isNotEmpty() ?: false
        }
    }

    override fun isEnableSpannedEdit(): Boolean {
        return editViewModel != null && editViewModel?.isEnableEditState ?: false
    }

    override fun modifyRect(rectF: RectF?) {
        editViewModel?.modifyRectAction(rectF)
    }

    fun offsetToRect(target: RectF) {
        editViewModel?.offsetToRect(target)
    }

    /**
     * Redo only runs while the edit state is enabled, and it returns false otherwise.
     */
    override fun redo(): Boolean {
        return editViewModel != null && isEnableSpannedEdit() && editViewModel?.redo() ?: false
    }

    /**
     * Matches children by tag equality and removes only the last match, so a null tag matches an
     * edit view with no tag. The tracked view and view model fields are not cleared.
     */
    override fun removeEditView(tag: SimpleTextData?) {
        var result: View? = null
        for (i in 0 until (spannedLayout?.childCount ?: 0)) {
            val child = spannedLayout?.getChildAt(i)
            AppLogger.PAINT.d(
                TAG,
                "removeEditView " + "child: ${child?.tag.hashCode()}" + " tag:${tag.hashCode()}" + " "
            )
            if (child is GalnoliaSpannedEditView && child.tag == tag) {
                result = child
            }
        }
        AppLogger.PAINT.d(TAG, "removeEditView: $result")
        if (result != null) spannedLayout?.removeView(result)
    }

    override fun setHintTextColor(hintTextColor: Int) {
        this.hintTextColor = hintTextColor
        spannedEditView?.setHintTextColor(this.hintTextColor)
    }

    /**
     * Applies only to views created later; an existing view model keeps the listener it was given.
     */
    override fun setSpannedEditListener(spannedEditListener: ISpannedEditListener?) {
        this.spannedEditListener = spannedEditListener
    }

    /**
     * The requested colour is always stored for later views. With the transform on, black text on
     * a black background is shown white and white text on white is shown black.
     */
    override fun setTextColor(textColor: Int) {
        this.textColor = textColor
        val spannedEditView = this.spannedEditView ?: return
        if (enableSpannedColorTransform) {
            if (this.textColor == Color.BLACK && bgColor == Color.BLACK) {
                spannedEditView.setTextColor(Color.WHITE)
                return
            } else if (this.textColor == Color.WHITE && bgColor == Color.WHITE) {
                spannedEditView.setTextColor(Color.BLACK)
                return
            }
        }
        spannedEditView.setTextColor(this.textColor)
    }

    /**
     * Affects only views created afterwards; passing zero makes the next creation read the layout
     * size again.
     */
    override fun setVisibleSize(visibleWidth: Float, visibleHeight: Float) {
        AppLogger.PAINT.d(TAG, "setVisibleSize: $visibleWidth, $visibleHeight")
        this.visibleWidth = visibleWidth
        this.visibleHeight = visibleHeight
    }

    override fun startEditRectAction() {
        editViewModel?.startEditRectAction()
    }

    /**
     * Undo only runs while the edit state is enabled, and it returns false otherwise.
     */
    override fun undo(): Boolean {
        return editViewModel != null && isEnableSpannedEdit() && editViewModel?.undo() ?: false
    }

    companion object {
        private const val TAG = "SpannedEditModel"
    }
}
