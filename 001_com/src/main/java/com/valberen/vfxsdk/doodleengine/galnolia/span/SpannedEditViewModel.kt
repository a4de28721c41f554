/*
 * Keeps a GalnoliaSpannedEditView and its SimpleTextData in step while text is typed, undone or
 * resized. As the view's TextWatcher it snapshots the old text, records each insert, delete or
 * replace as a step, and then re-measures. The re-measure uses StaticLayout to size the content
 * and draw rects, and writes the result into FrameLayout params. It then posts a layout pass that
 * places the view at the draw rect grown by spanPadding and notifies spannedEditListener. Rect
 * edits run startEditRectAction, then endEditRectAction, and record a rect step. undo and redo
 * replay steps with ignoreStep set, so the watcher does not record the replay again.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.span

import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Looper
import android.text.Editable
import android.text.StaticLayout
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.MovementMethod
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.span.data.SpanRectUtils
import com.valberen.vfxsdk.doodleengine.span.step.IStep
import com.valberen.vfxsdk.doodleengine.span.step.IStepManager
import com.valberen.vfxsdk.doodleengine.span.step.StepTextAdd
import com.valberen.vfxsdk.doodleengine.span.step.StepTextDelete
import com.valberen.vfxsdk.doodleengine.span.step.StepTextParam
import com.valberen.vfxsdk.doodleengine.span.step.data.StepTextData
import com.valberen.vfxsdk.doodleengine.galnolia.view.GalnoliaSpannedEditView
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.SoftInputUtil
import com.valberen.vfxsdk.doodleengine.util.TextTools
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.SimpleTextData
import com.galnolia.penengine.sdk.data.TextStyle

import kotlin.math.max

/**
 * Mutable state is shared by the watcher callbacks, the rect actions and the posted runnables, so
 * most methods assume the main thread. enableEditState and invalidate are the only methods that
 * check the calling thread.
 */
class SpannedEditViewModel constructor(val editText: GalnoliaSpannedEditView) : TextWatcher {

    /**
     * Horizontal padding is first and vertical padding is second. A negative inset grows the text
     * rect into the view bounds, so a draw rect spanning 100..300 with padding 10 gives view
     * bounds 90..310.
     */
    private val spanPadding: Pair<Float, Float>
    /**
     * Used only when no manager is cached. It is cleared when a manager is assigned directly
     * through stepManager.
     */
    private var stepManagerFactory: (() -> IStepManager)? = null
    private var textStaticLayoutModel: TextStaticLayoutModel? = null
    /**
     * Last layout built by updateStaticLayout at getMaxAvailableWidth(). measureWhenTextChange and
     * getSingleMinWidth read its line widths.
     */
    private var staticLayout: StaticLayout? = null

    companion object {
        private const val TAG = "SpannedEditViewModel"

        /** The view layout that offsetToRect posts (androidx.core.location.j 4), placing the view at the target at once. */
        @JvmStatic
        fun runOffsetToRectAction(viewModel: SpannedEditViewModel, newRectF: RectF) = with(viewModel) {
            // The bounds come from the current draw rect, which offsetToRect has already set to
            // the target. newRectF only appears in the log.
            val layoutRect = RectF(textData?.getDrawRectF() ?: RectF())
            layoutRect.inset(-spanPadding.first, -spanPadding.second)
            // Calling layout sets the bounds at once, on top of the layout params that
            // offsetToRect already changed.
            editText.layout(
                layoutRect.left.toInt(),
                layoutRect.top.toInt(),
                layoutRect.right.toInt(),
                layoutRect.bottom.toInt()
            )
            AppLogger.PAINT.d(
                TAG,
                "offsetToRect selectionEnd: ${editText.selectionEnd}, drawRectHeight：${newRectF}"
            )
            // Notified after layout, so the listener sees the rect that the view now occupies.
            spannedEditListener?.onChangeData(textData)
        }

        /** The view layout that modifyRectAction posts (ViewAndPanelRunnable 6), after the text is laid out for the new rect. */
        @JvmStatic
        fun runModifyRectAction(viewModel: SpannedEditViewModel) = with(viewModel) {
            // Same bounds rule as runOffsetToRectAction: the draw rect grown by spanPadding, or an
            // empty rect when there is no text data.
            val drawRectF = textData?.getDrawRectF() ?: RectF()
            val newDrawRectF = RectF(drawRectF)
            newDrawRectF.inset(
                -spanPadding.first,
                -spanPadding.second
            )
            editText.layout(
                newDrawRectF.left.toInt(),
                newDrawRectF.top.toInt(),
                newDrawRectF.right.toInt(),
                newDrawRectF.bottom.toInt()
            )

            AppLogger.PAINT.d(
                TAG,
                "modifyRectAction selectionEnd: ${editText.selectionEnd}, drawRectHeight：${newDrawRectF}"
            )
            spannedEditListener?.onChangeData(textData)
        }
        /**
         * Reference width for getDrawRatio: a visible width of 1500 gives a ratio of 1.5, and a
         * visible width of 0 gives 1.
         */
        const val BASE_WIDTH = 1000f
    }

    /**
     * The getter returns the cached manager, or builds one from the factory on first use. If the
     * factory throws, the error is logged and null is returned, so the next access tries again.
     * onTextChanged, undo and redo all treat null as "no history".
     */
    var stepManager: IStepManager?
        set(value) {
            _stepManager = value
            stepManagerFactory = null
        }
        get() {
            if (_stepManager != null) {
                return _stepManager!!
            }

            try {
                _stepManager = stepManagerFactory?.invoke()
            } catch (e: Exception) {
                AppLogger.PAINT.d(TAG, "getStepManager: init StepManager failed: ${e}")
            }

            return _stepManager
        }

    private var _stepManager: IStepManager? = null

    /**
     * Marks newly added text. Together with !hasEditRect, it makes getMaxAvailableWidth measure
     * from the text's anchor to the canvas edge instead of using the content width.
     */
    private var isAdd = false
    /**
     * Set by startEditRectAction and cleared only in init. Once the user has resized the box,
     * measureWhenTextChange keeps the content width instead of fitting the width to the text.
     */
    private var hasEditRect = false
    /**
     * While true, onTextChanged records no steps and updateEditTextContent skips resizing unless
     * stepData is set. afterTextChanged, undo and redo reset it to false.
     */
    private var ignoreStep = false
    /**
     * True between startEditRectAction and endEditRectAction, so onMeasure does not fight the rect
     * being dragged.
     */
    private var isEditRect = false
    /**
     * getTextData returns null while this is false.
     */
    internal var isEnableEditState = false
    internal var textData: SimpleTextData? = null

    private var enableSpannedColorTransform: Boolean = false
    private var bgColor: Int = 0
    private var startContentRectF: RectF? = null
    private var visibleWidth = 0f
    private var visibleHeight = 0f
    private var scale = 1f
    /**
     * Step data from the last undo or redo. When it is non-null, updateEditTextContent resizes
     * even while ignoreStep is true.
     */
    private var stepData: StepTextData? = null
    /**
     * Width of one word at the current text size. It is the floor for the box width in
     * getUpdateWidth and measureWhenTextChange.
     */
    private var minWidth = 0
    private var canvasRendRectManager: CanvasRendRectManager? = null
    /**
     * Copy of the text taken before each change. deleteStep needs it because the removed
     * characters are gone from the text passed to onTextChanged.
     */
    private var beforeSequence: CharSequence? = null
    /**
     * Holds the view's movement method while it is detached during the re-measure in
     * afterTextChanged.
     */
    private var movementMethod: MovementMethod? = null

    var spannedEditListener: ISpannedEditListener? = null

    init {
        // spanPadding must be set before init(), because it is a val that every layout step reads.
        spanPadding = TextTools.getDefaultSpanPadding(editText.context)
        init()
    }

    private fun init() {
        // Falls back to 0 without context resources. setTextData recomputes minWidth from the real
        // text size later.
        val textSizeDefault = editText.context?.resources?.getDimension(R.dimen.input_text_size) ?: 0f
        val singleWordWidth = TextTools.getSingleWordWidth(editText.context, textSizeDefault)
        minWidth = singleWordWidth.toInt()
        isAdd = false
        hasEditRect = false
    }

    fun enableEditState(enable: Boolean) {
        isEnableEditState = enable
        if (enable) {
            editText.requestFocus()
        } else {
            // clearFocus touches the view, so a call from another thread posts it to the view's
            // queue.
            if (Thread.currentThread().id != Looper.getMainLooper().thread.id) {
                editText.post { editText.clearFocus() }
            } else {
                editText.clearFocus()
            }
        }
    }

    fun isEnableEditState() = isEnableEditState

    fun enableSpannedColorTransform(enable: Boolean, bgColor: Int) {
        enableSpannedColorTransform = enable
        this.bgColor = bgColor
    }

    fun startEditRectAction() {
        if (startContentRectF == null) {
            startContentRectF = RectF()
        }
        // The let block runs even when textData is null and then copies an empty rect. The copy is
        // the "before" rect of the step that endEditRectAction records.
        textData?.contentRectF.let {
            startContentRectF?.set(it ?: RectF())
        }
        isEditRect = true
        hasEditRect = true
        AppLogger.PAINT.d(TAG, "startEditRectAction")
    }

    fun setScale(scale: Float) {
        this.scale = scale
    }

    fun setIgnoreStep(ignoreStep: Boolean) {
        this.ignoreStep = ignoreStep
    }

    fun setIsAdd(isAdd: Boolean) {
        this.isAdd = isAdd
    }

    /**
     * Dropping the cached manager makes the next stepManager access build a fresh one from this
     * factory.
     */
    fun setStepManagerFactory(factory: (() -> IStepManager)?) {
        stepManagerFactory = factory
        _stepManager = null
    }

    fun endEditRectAction() {
        // Commits the dragged draw rect as the content rect before recording the step, so the
        // step's "after" rect is the new size.
        textData?.contentRectF = textData?.getDrawRectF()
        AppLogger.PAINT.d(TAG, "addTextRectParamStep rect:${textData?.getText()}")
        addModifyRectStep()
        isEditRect = false
    }

    /**
     * visibleWidth bounds the box in getMaxAvailableWidth when no render rect is set, and it
     * scales getDrawRatio.
     */
    fun setVisibleSize(width: Float, height: Float) {
        visibleWidth = width
        visibleHeight = height
    }

    fun getCanvasRendRectManager(): CanvasRendRectManager? {
        return canvasRendRectManager
    }

    /**
     * Its render rect bounds the box width in getMaxAvailableWidth, pads it in
     * measureWhenTextChange, and sets margins in updateEditTextContent.
     */
    fun setCanvasRendRectManager(manager: CanvasRendRectManager?) {
        canvasRendRectManager = manager
    }

    private fun getDrawRatio(): Float {
        return if (visibleWidth == 0f) 1f else visibleWidth / BASE_WIDTH
    }

    /**
     * Style flags are bitmasks tested one at a time. Italic after bold turns into BOLD_ITALIC.
     * With neither bold nor italic set the typeface is reset to normal.
     */
    private fun setStyle(textData: SimpleTextData) {
        var isBOLD = false
        if (editText?.paint != null) {
            editText?.paint?.isUnderlineText =
                (textData.textStyle and TextStyle.UNDERLINE.value) == TextStyle.UNDERLINE.value
        }
        if ((textData.textStyle and TextStyle.BOLD.value) == TextStyle.BOLD.value) {
            editText?.paint?.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            isBOLD = true
        }
        if ((textData.textStyle and TextStyle.ITALIC.value) == TextStyle.ITALIC.value) {
            editText?.paint?.typeface =
                Typeface.create(Typeface.DEFAULT, if (isBOLD) Typeface.BOLD_ITALIC else Typeface.ITALIC)
        }
        // Without this reset, a bold or italic typeface left on the paint by an earlier call would
        // remain for plain text.
        if (!isBOLD && (textData.textStyle and TextStyle.ITALIC.value) != TextStyle.ITALIC.value) {
            editText?.paint?.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        }
    }

    /**
     * Applies an absolute rect, as replayed by undo and redo for rect steps. The draw and content
     * rects take the rect's values, the text is re-fitted, and the view is laid out on a later
     * turn.
     */
    fun modifyRectAction(rectF: RectF?) {
        // An empty rect or missing text data is ignored, so a rect step with no stored rect
        // changes nothing.
        if (textData == null || rectF == null || rectF.isEmpty) {
            AppLogger.PAINT.d(TAG, "modifyRectAction: error ${textData} ${rectF}")
            return
        }

        val drawRect = textData?.getDrawRectF()
        AppLogger.PAINT.d(TAG, "modifyRectAction start. before: ${drawRect}-> ${rectF}")
        if (drawRect == null) {
            return
        }
        textData?.setDrawRectF(rectF)
        textData?.contentRectF?.let {
            it.set(rectF)
        }
        // Re-fits the new rect: height from the text wrapped at the draw width, and width clamped
        // between the minimum and the available width.
        updateEditTextContent(textData?.getText() ?: null)
        // Posted, so the layout runs after the layout params set by updateEditTextContent.
        editText.post(Runnable { runModifyRectAction(this) })
    }

    /**
     * Moves the box to a target rect without re-fitting the text. The margins move the view in its
     * FrameLayout parent, and the posted layout applies the bounds at once.
     */
    fun offsetToRect(target: RectF) {
        if (textData == null || target.isEmpty) {
            return
        }

        val drawRectF = textData?.getDrawRectF()
        AppLogger.PAINT.d(TAG, "offsetToRect: before: ${drawRectF} -> after:${target}")
        if (drawRectF == null) {
            return
        }
        textData?.let {
            it.setDrawRectF(target)
            it.contentRectF = target
        }
        var newRectF = RectF(target)
        newRectF.inset(-spanPadding.first, -spanPadding.second)
        val layoutParams = editText.layoutParams

        if (layoutParams is FrameLayout.LayoutParams) {
            val parent: View? = editText.parent as? View
            val parentWidth: Int = parent?.width ?: 0
            // In RTL, the start margin is measured from the parent's right edge. A parent of width
            // 1080 and a padded right edge of 900 give marginStart 180. A parent of unknown width
            // counts as 0.
            if (editText.context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                layoutParams.marginStart = parentWidth.minus(newRectF.right.toInt())
            } else {
                layoutParams.marginStart = newRectF.left.toInt()
            }
            layoutParams.topMargin = newRectF.top.toInt()
            layoutParams.width = newRectF.width().toInt()
            layoutParams.height = newRectF.height().toInt()
            Log.d(TAG, "offsetToRect: marginStart" + layoutParams.marginStart)
            editText.layoutParams = layoutParams
        }
        editText.post(Runnable { runOffsetToRectAction(this, newRectF) })
    }

    fun onLayout(left: Int, top: Int, right: Int, bottom: Int) {
    }

    /**
     * Syncs the draw rect's bottom with the height the view actually laid out. Only the draw rect
     * changes, and the content rect keeps its height.
     */
    fun onMeasure() {
        AppLogger.PAINT.d(
            TAG,
            "onMeasure isEditRect:${isEditRect} ${textData?.getDrawRectF()} ${textData?.contentRectF}"
        )
        // Skipped while the user drags the rect (isEditRect), so measuring does not undo the drag.
        if (editText == null || textData == null || isEditRect) {
            AppLogger.PAINT.d(TAG, "onMeasure ignore")
            return
        }
        val height = if (editText.getLayout() != null) {
            editText.getLayout().height
        } else {
            editText.getMeasuredHeight()
        }
        val contentRect = textData?.contentRectF
        if (contentRect == null || TextUtils.isEmpty(textData?.getText())) {
            return
        }
        AppLogger.PAINT.d(
            TAG,
            "onMeasure contentRect:${contentRect}, ${height}, ${editText.getLayout().getHeight()}"
        )
        val h = contentRect!!.height()
        // An exact float comparison; any difference resizes. For example, a content height of 120
        // and a layout height of 160 set bottom = top + 160.
        if (height.toFloat() == h) {
            return
        }
        val rectF = textData?.getDrawRectF() ?: RectF()
        rectF!!.bottom = rectF.top + height
        textData?.setDrawRectF(rectF)
        AppLogger.PAINT.d(TAG, "onMeasure drawRectF:${rectF}")
        // Posted, so the listener is notified after the current measure pass.
        editText.post(Runnable { spannedEditListener!!.onChangeData(textData) })
    }

    fun getTextData(): SimpleTextData? {
        return if (!isEnableEditState) {
            null
        } else {
            this.textData
        }
    }

    /**
     * Loads a text item for editing. It moves the cursor to the end, applies the pixel text size,
     * background and style, and recomputes minWidth for the new size. Last, it enables editing,
     * which requests focus.
     */
    fun setTextData(textData: SimpleTextData?) {
        this.textData = textData
        editText.setText(textData?.getText())
        editText.setSelection(editText.getEditableText()?.length ?: 0)
        editText.setCursorVisible(true)
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textData?.getTextSize() ?: 0f)

        var textColor = textData?.getTextColor()
        if (textColor == null) {
            textColor = ContextCompat.getColor(editText.context, R.color.paint_text_input_text_color)
        }
        AppLogger.PAINT.d(TAG, "enableSpannedColorTransform->${enableSpannedColorTransform}, ${textColor}")
        editText.setBackgroundColor(textData?.getBackgroundColor() ?: 0)
        editText.setTag(this.textData)

        this.textData?.let {
            setStyle(it)
        }
        minWidth = TextTools.getSingleWordWidth(editText.context, textData?.getTextSize() ?: 0f).toInt()
        enableEditState(true)
    }

    /**
     * 添加文本数据
     */
    fun onAddTextData() {
        // Passes textData as it stands, even when editing is disabled.
        spannedEditListener?.onAddTextData(textData)
    }

    /**
     * While new text is being added and the box was never resized, the width runs from the draw
     * rect's anchor edge to the render rect's far edge. Without a render rect it runs to
     * visibleWidth, or to 0 in RTL. Twice the horizontal padding is subtracted and the result is
     * clamped at 0. Example: LTR, render right 1000, draw left 200, padding 16 gives 1000 - 200 -
     * 32 = 768. In every other case the content width is the limit.
     */
    private fun getMaxAvailableWidth(): Float {
        if (isAdd && !hasEditRect) {
            val drawRectF = textData?.getDrawRectF() ?: return 0f
            val isRtl = editText.layoutDirection != View.LAYOUT_DIRECTION_LTR
            val horizontalPadding =
                2 * (editText.context?.resources?.getDimensionPixelOffset(R.dimen.span_horizontal_padding) ?: 0)

            val rect = canvasRendRectManager?.getRendRect()

            val maxExtra = if (rect == null || rect.isEmpty) {
                if (isRtl) drawRectF.right else visibleWidth.minus(drawRectF.left)
            } else {
                if (isRtl) drawRectF.right - rect.left else rect.right - drawRectF.left
            }.minus(horizontalPadding)

            AppLogger.PAINT.d(TAG, "getMaxAvailableWidth: isRtl=$isRtl, maxExtra=$maxExtra")
            return max(maxExtra, 0f)
        }
        return textData?.contentRectF?.width() ?: 0f
    }

    /**
     * Clamps the content width between max(getSingleMinWidth(), minWidth) and
     * getMaxAvailableWidth(). The maximum is checked second, so it wins when the bounds cross:
     * width 50, minimum 60, maximum 40 gives 40. A null rect gives 0, which the caller treats as
     * "keep the width".
     */
    private fun getUpdateWidth(contentRect: RectF?): Float {
        AppLogger.PAINT.d(TAG, "getUpdateWidth: singleMinWidth = ${getSingleMinWidth()} min:${minWidth}")
        var newWidth = 0f
        if (contentRect != null) {
            newWidth = contentRect.width()
            val minWidth = max(getSingleMinWidth(), minWidth.toFloat())
            if (contentRect.width() < minWidth) {
                newWidth = minWidth
            }
            val maxAvailableWidth = getMaxAvailableWidth()
            if (contentRect.width() > maxAvailableWidth) {
                newWidth = maxAvailableWidth
            }
        }
        return newWidth
    }

    /**
     * The height comes from wrapping textData at its draw width. contentRect only guards against
     * null.
     */
    private fun getUpdateHeight(contentRect: RectF?, text: String?): Float {
        if (contentRect == null) return 0f
        return getWrapContentHeight()
    }

    /**
     * Fits the box to the text. The width is the widest line of a StaticLayout built at the
     * available width, capped at that width, and raised to minWidth for non-empty text. Lines of
     * 120 and 300 with a maximum of 400 give 300, and a single 20 px "a" with a minWidth of 40
     * gives 40. After a manual resize the content width is kept. The height is the text re-wrapped
     * at that width.
     */
    private fun measureWhenTextChange(text: String) {
        textData?.setText(text)
        updateStaticLayout()
        val minWidth = staticLayout?.let { sl ->
            (0 until sl.lineCount).map { sl.getLineWidth(it) }.maxByOrNull { it }
        } ?: 0f
        val minHeight = staticLayout?.height?.toFloat() ?: 0f

        val minWidthMaxHeightContentWidth = this.minWidth.toFloat()
        val minWh = minWidthMaxHeightContentWidth

        val maxWidth = getMaxAvailableWidth()
        AppLogger.PAINT.d(TAG, "getUpdateWidth: staticWidth:$minWidth $minHeight ${this.minWidth} $maxWidth")
        val canvasExportMinimumWidth = if (hasEditRect) {
            textData?.contentRectF?.width() ?: 0f
        } else {
            val candiRectWidth =
                if (minWidth > maxWidth) maxWidth else minWidth
            if (text.isNotEmpty() && candiRectWidth < minWh) {
                minWh
            } else {
                candiRectWidth
            }
        }
        val calculatedHeight = reMeasureHeight(canvasExportMinimumWidth)
        var finalContentRect = RectF(textData?.contentRectF ?: RectF())
        AppLogger.PAINT.d(
            TAG,
            "measureWhenTextChange: $finalContentRect -> + $canvasExportMinimumWidth + $minWidth + $calculatedHeight"
        )
        // LTR keeps the left edge and moves the right edge. RTL keeps the right edge, so the box
        // grows leftward.
        if (editText.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            finalContentRect.left = finalContentRect.right - canvasExportMinimumWidth
            finalContentRect.right = finalContentRect.right
        } else {
            finalContentRect.right = finalContentRect.left + canvasExportMinimumWidth
        }
        finalContentRect.bottom = finalContentRect.top + calculatedHeight

        AppLogger.PAINT.d(TAG, "measureWhenTextChange: setContentRect$finalContentRect")
        // With a render rect, SpanRectUtils adjusts the rect horizontally against it before the
        // rect is stored. The content and draw rects always end up with the same values.
        if (canvasRendRectManager != null) {
            val finalRendRect: RectF? = canvasRendRectManager?.getRendRect()
            finalContentRect = with(SpanRectUtils) { finalContentRect.getHorizontallyPaddedRectF(
                finalRendRect ?: RectF(),
                editText.context,
                editText.layoutDirection
            ) }
            AppLogger.PAINT.d(
                TAG,
                "measureWhenTextChange: setContentRect${finalContentRect}, rendRect: ${finalRendRect}"
            )
            textData?.contentRectF = finalContentRect
            textData?.setDrawRectF(finalContentRect)
        } else {
            textData?.contentRectF = finalContentRect
            textData?.setDrawRectF(finalContentRect)
        }
    }

    /**
     * Second sizing pass, run after measureWhenTextChange and from modifyRectAction. It sets the
     * rect height from the wrapped text and clamps the width. It pushes the rect, grown by
     * spanPadding, into FrameLayout params, then posts a read-back of the real laid-out height.
     */
    private fun updateEditTextContent(text: String?) {
        if (textData == null) {
            return
        }
        AppLogger.PAINT.d(
            TAG,
            "updateEditTextContent before_drawRectF:${textData?.getDrawRectF()}msg:${text?.length}"
        )
        AppLogger.PAINT.d(TAG, "updateEditTextContent before_ContentRect: ${textData?.contentRectF} ")
        textData?.setText(text)
        updateStaticLayout()
        var contentRect = textData?.getContentRectF() ?: RectF()

        // A change with ignoreStep set and no replayed step data leaves the rects and params as
        // they are.
        if (!ignoreStep || stepData != null) {
            val newHeight = getUpdateHeight(contentRect, text)
            AppLogger.PAINT.d(TAG, "updateEditTextContent: updateHeight:${newHeight}")
            // 0 means no layout could be built, so the old bottom is kept.
            if (newHeight != 0f) {
                contentRect!!.bottom = contentRect.top + newHeight
                AppLogger.PAINT.d(
                    TAG,
                    "updateEditTextContent contentRectF.bottom：${contentRect.bottom}"
                )
            }

            val newWidth = getUpdateWidth(contentRect)
            AppLogger.PAINT.d(TAG, "updateEditTextContent updateWidth:${newWidth}")
            if (newWidth != 0f) {
                // Matches measureWhenTextChange: RTL keeps the right edge and LTR keeps the left
                // edge.
                if (editText.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    contentRect!!.left = contentRect.right - newWidth
                } else {
                    contentRect!!.right = contentRect.left + newWidth
                }
            }

            AppLogger.PAINT.d(TAG, "updateEditTextContent setContentRectF:$contentRect")
            textData?.setContentRectF(contentRect)
            textData?.setDrawRectF(contentRect)
            val viewGroupParams = editText?.layoutParams

            if (viewGroupParams != null) {
                AppLogger.PAINT.d(
                    TAG,
                    "updateEditTextContent viewGroupParams instanceof FrameLayout ${viewGroupParams is FrameLayout.LayoutParams}"
                )
                // The render rect's width, else the parent's width, else 0. With 0, the RTL branch
                // below is not taken.
                val rendRectWidth = canvasRendRectManager?.getRendRect()?.width()?.toInt()
                    ?: (editText.parent as? ViewGroup)?.width
                    ?: 0
                if (viewGroupParams is FrameLayout.LayoutParams) {
                    viewGroupParams.width = textData?.getDrawRectF()?.width()?.toInt() ?: 0

                    val newRect = RectF()
                    textData?.getDrawRectF()?.let { rect ->
                        newRect.set(rect)
                    }

                    newRect.inset(
                        -spanPadding.first,
                        -spanPadding.second
                    )
                    viewGroupParams.width = (newRect.width()).toInt()
                    // Distance from the box's right edge to the container's right edge, clamped at
                    // 0. A width of 1080 and a right edge of 900 give 180.
                    val rightMargin = (rendRectWidth - newRect.right).toInt().coerceAtLeast(0)
                    if (editText.layoutDirection == View.LAYOUT_DIRECTION_RTL && rendRectWidth > 0) {
                        viewGroupParams.marginStart = rightMargin
                        viewGroupParams.rightMargin = rightMargin
                        viewGroupParams.leftMargin = newRect.left.toInt()
                    } else {
                        viewGroupParams.marginStart = newRect.left.toInt()
                        viewGroupParams.leftMargin = newRect.left.toInt()
                        viewGroupParams.rightMargin = 0
                    }
                    viewGroupParams.topMargin = newRect.top.toInt()
                    // Empty text keeps the computed rect height. Other text lets the view wrap its
                    // content, and the posted block then reads back the real height.
                    viewGroupParams.height =
                        if (text.isNullOrEmpty()) newRect.height().toInt() else FrameLayout.LayoutParams.WRAP_CONTENT
                    editText?.layoutParams = viewGroupParams
                    if (editText?.parent != null) {
                        (editText?.parent as ViewGroup).measure(
                            newRect.width().toInt(),
                            newRect.height().toInt()
                        )
                    }
                    if (editText?.parent != null && editText?.parent?.parent != null) {
                        editText?.parent?.parent?.requestLayout()
                    }
                    // Runs after the new params have been laid out. The measured height for empty
                    // text, or else the text layout height, becomes the new bottom of both rects.
                    // For example, top 200 and height 96 give bottom 296.
                    editText.post(Runnable {
                        val isTextEmpty = text.isNullOrEmpty()
                        val measuredHeight = if (isTextEmpty) {
                            editText.getMeasuredHeight()
                        } else if (editText.getLayout() != null) {
                            editText.getLayout().height
                        } else {
                            editText.getMeasuredHeight()
                        }
                        AppLogger.PAINT.d(
                            TAG,
                            "updateEditTextContent measuredHeight : ${measuredHeight}, isTextEmpty: ${isTextEmpty}"
                        )
                        // A height of 0 means the view has not been measured yet, so the rect is
                        // left unchanged.
                        if (measuredHeight != 0) {
                            val drawRectF = textData?.getDrawRectF() ?: RectF()
                            drawRectF.bottom = drawRectF.top + measuredHeight
                            textData?.setDrawRectF(drawRectF)
                            textData?.contentRectF = drawRectF
                            AppLogger.PAINT.d(
                                TAG,
                                "updateEditTextContent DrawRectFHeight : ${textData?.getDrawRectF()?.height()}contentHeight：${textData?.getContentRectF()?.height()}"
                            )
                        }
                        editText.setCursorVisible(true)
                        // Layout height, or -1 when no layout is available
                        val layoutHeight = runCatching { editText.getLayout()?.height ?: -1 }.getOrDefault(-1)
                        AppLogger.PAINT.d(
                            TAG,
                            "updateEditTextContent measuredHeight 1: ${measuredHeight} getLayout() Height: ${layoutHeight} getDrawRectFHeight:${textData?.getDrawRectF()?.height()} getHeight:${editText.height}drawRect:${textData?.getDrawRectF()}"
                        )
                    })
                }
            }
        }
        AppLogger.PAINT.d(
            TAG,
            "updateEditTextContent end drawRectF:${textData?.getDrawRectF()}${textData?.contentRectF}"
        )
    }

    /**
     * The old text must be copied here: onTextChanged receives the text already edited, and
     * deleteStep slices the removed characters out of this copy.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        this.beforeSequence = s.subSequence(0, s.length)
        AppLogger.PAINT.d(
            TAG,
            "beforeTextChanged beforeSequence:${beforeSequence?.length} s:${s.length} ${textData?.contentRectF} ${textData?.getDrawRectF()}}"
        )
        updateStaticLayout()
    }

    /**
     * Classifies the change. count > 0 with before == 0 is an insert, before > 0 with count == 0
     * is a delete, and both are a replace, recorded as a delete then an add. For example,
     * selecting "ab" at 3 and typing "x" gives start 3, before 2, count 1. That records a delete
     * of "ab" at 3, then an add of "x" at 3. Reading stepManager here may create it from the
     * factory.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (stepManager == null || ignoreStep) {
            return
        }

        val type = if (count != 0 && before == 0) {
            1
        } else if (before != 0 && count == 0) {
            -1
        } else if (before != 0 && count != 0) {
            2
        } else {
            0
        }
        when (type) {
            1 -> addStep(s, start, count)
            -1 -> deleteStep(beforeSequence!!, start, before)
            2 -> {
                deleteStep(beforeSequence!!, start, before)
                addStep(s, start, count)
            }
        }
    }

    /**
     * The movement method is removed while the box is re-measured and re-laid out, and the posted
     * runAfterTextChangedAction restores it.
     */
    override fun afterTextChanged(s: Editable) {

        AppLogger.PAINT.d(
            TAG,
            "afterTextChanged: ${textData?.contentRectF} ${textData?.getDrawRectF()}}"
        )

        movementMethod = editText.getMovementMethod()
        editText?.setMovementMethod(null)

        // Must run before updateEditTextContent, which starts from the content rect computed here.
        measureWhenTextChange(s.toString())

        updateEditTextContent(s.toString())

        editText.post(Runnable { runAfterTextChangedAction() })
        // Reset here, so an ignored change suppresses step recording only for itself.
        ignoreStep = false
    }

    /** After a text change: the movement method is back, and the view takes its re-measured rect. */
    fun runAfterTextChangedAction() {
        // Restores the method saved in afterTextChanged and resets any scroll, then places the
        // view at the new draw rect grown by spanPadding.
        editText.setMovementMethod(movementMethod)
        editText.scrollTo(0, 0)
        val newDrawRectF = RectF()
        textData?.let {
            it.getDrawRectF()?.let { it1 -> newDrawRectF.set(it1) }
        }
        newDrawRectF.inset(
            -spanPadding.first,
            -spanPadding.second
        )
        editText.layout(
            newDrawRectF.left.toInt(),
            newDrawRectF.top.toInt(),
            newDrawRectF.right.toInt(),
            newDrawRectF.bottom.toInt()
        )
        spannedEditListener?.onChangeData(textData)
        AppLogger.PAINT.d(
            TAG,
            "afterTextChanged post: ${textData?.contentRectF} ${textData?.getDrawRectF()}}"
        )
    }

    /**
     * Records the inserted slice s[start, start + count] as a type 1 step, together with the
     * current content rect.
     */
    private fun addStep(s: CharSequence, start: Int, count: Int) {
        val stepData = StepTextData()
        val strText = s.toString().substring(start, start + count)
        stepData.msg = strText
        stepData.startPos = start
        stepData.count = count
        stepData.type = 1
        val contentRect = textData?.getContentRectF() ?: RectF()
        stepData.rectF = contentRect
        stepManager?.addStep(StepTextAdd(stepData))
        AppLogger.PAINT.d(TAG, "addStep start:${start} count：${count}")
        spannedEditListener?.onStepChanged(SpannedStepType.Add)
    }

    /**
     * Records the removed slice, taken from the pre-change text, as a type -1 step. The listener
     * is told SpannedStepType.Add, as for additions, because a step was added to the history.
     */
    private fun deleteStep(s: CharSequence, start: Int, before: Int) {
        val stepData = StepTextData()
        val strText = s.toString().substring(start, start + before)
        stepData.msg = strText
        stepData.startPos = start
        stepData.count = before
        val contentRect = textData?.contentRectF ?: RectF()
        stepData.rectF = contentRect
        stepData.type = -1

        stepManager?.addStep(StepTextDelete(stepData))
        spannedEditListener?.onStepChanged(SpannedStepType.Add)
    }

    /**
     * Type 2 step from the rect captured by startEditRectAction to the current content rect. undo
     * and redo check for type 2 and pass the step's rect to modifyRectAction. Nothing is recorded
     * without a step manager.
     */
    private fun addModifyRectStep() {
        val stepTextData = StepTextData()
        startContentRectF?.let { stepTextData.rectF = it }
        stepTextData.type = 2
        if (stepManager != null) {
            stepManager?.addStep(StepTextParam(stepTextData, textData?.getContentRectF() ?: RectF()))
            spannedEditListener?.onStepChanged(SpannedStepType.Add)
        }
    }

    /**
     * Returns the current draw width unless every line of the static layout holds at most one
     * character. In that case each line width is scaled by drawWidth / layoutWidth. If the widest
     * scaled line exceeds the scaled layout width, that line width divided by scale is returned.
     * Example: draw 200, layout 100, ratio 2, a line of 120 scales to 240 > 200, and scale 2 gives
     * 120.
     */
    private fun getSingleMinWidth(): Float {
        val drawRectF = textData?.getDrawRectF()
        val oldWidth = drawRectF?.width() ?: 0f
        val staticLayout = this.staticLayout ?: return oldWidth
        for (i in 0 until staticLayout.lineCount) {
            val start = staticLayout.getLineStart(i)
            val end = staticLayout.getLineEnd(i)
            if (end > start + 1) {
                return oldWidth
            }
        }

        val drawRectF1 = textData?.getDrawRectF() ?: RectF()
        val rect = Rect(
            drawRectF1.left.toInt(),
            drawRectF1.top.toInt(),
            drawRectF1.right.toInt(),
            drawRectF1.bottom.toInt()
        )
        val ratioWidth: Float = staticLayout?.let {
            rect.width() / it.width.toFloat()
        } ?: 0f
        val textWidth = (staticLayout?.width?.toFloat() ?: 0f) * ratioWidth
        val width = (staticLayout?.lineCount ?: 0).toFloat()
        var finalWidth = textWidth
        for (i in 0 until width.toInt()) {
            finalWidth = max(finalWidth, (staticLayout?.getLineWidth(i)!! * ratioWidth))
        }

        if (textWidth < finalWidth) {
            val newWidth = finalWidth / scale
            return newWidth
        }
        return oldWidth

    }

    /**
     * Height of textData wrapped at the current draw width, or 0 when no builder is available. A
     * negative width is replaced by the first value from TextTools.defaultTextSize.
     */
    private fun getWrapContentHeight(): Float {
        var maxHeight = 0
        if (textStaticLayoutModel == null) {
            textStaticLayoutModel = TextStaticLayoutModel()
        }
        textStaticLayoutModel?.setLayoutDirection(editText.layoutDirection)
        var suitableWidth = textData?.getDrawRectF()?.width() ?: 0f
        if (suitableWidth < 0) {
            suitableWidth = editText.context?.let { TextTools.defaultTextSize(it).first().toFloat() } ?: 0f
        }
        var builder: StaticLayout.Builder? = null
        if (textData != null && textStaticLayoutModel != null) {
            textStaticLayoutModel?.let {
                builder = it.obtainBuilder(
                    editText.context,
                    textData!!,
                    suitableWidth
                )
            }
        }

        val layout = builder?.build()
        if (builder != null && layout != null) {
            maxHeight = layout.height
        }

        AppLogger.PAINT.d(TAG, "measureHeight: ${maxHeight} suitableWidth:${suitableWidth}")
        return maxHeight.toFloat()
    }

    /**
     * Like getWrapContentHeight, but at a caller-given width. It returns 0 without text data.
     */
    fun reMeasureHeight(width: Float): Float {
        if (textStaticLayoutModel == null) {
            textStaticLayoutModel = TextStaticLayoutModel()
        }
        textStaticLayoutModel?.setLayoutDirection(editText.layoutDirection)
        val builder: StaticLayout.Builder? = if (textData != null && textStaticLayoutModel != null) {
            textStaticLayoutModel?.obtainBuilder(
                editText.context,
                textData!!,
                width
            )
        } else {
            null
        }
        if (builder == null) {
            return 0f
        }
        val layout = builder.build()
        return layout.height.toFloat()
    }

    /**
     * Rebuilds staticLayout from textData at getMaxAvailableWidth(), creating the layout model on
     * first use. Without text data the layout becomes null, and readers fall back to 0 or to the
     * draw width.
     */
    fun updateStaticLayout() {
        val staticLayout = if (textStaticLayoutModel == null) {
            textStaticLayoutModel = TextStaticLayoutModel()
            textStaticLayoutModel?.setLayoutDirection(editText.layoutDirection)
            if (textData != null && textStaticLayoutModel != null) {
                textStaticLayoutModel?.obtainBuilder(
                    editText.context,
                    textData!!,
                    getMaxAvailableWidth()
                )
            } else null
        } else {
            textStaticLayoutModel?.setLayoutDirection(editText.layoutDirection)
            if (textData != null && textStaticLayoutModel != null) {
                textStaticLayoutModel?.obtainBuilder(
                    editText.context,
                    textData!!,
                    getMaxAvailableWidth()
                )
            } else null
        }
        this.staticLayout = staticLayout?.build()
    }

    /**
     * 获取 Focus 文本高度
     */
    val focusHeight: Int
        get() {
            if (editText.getLayout() == null) {
                return -1
            }
            val layout = editText.getLayout()
            return layout.getLineBottom(layout.getLineForOffset(editText.selectionEnd))
        }

    /**
     * The order is: hide the keyboard, drop focus, redraw, clear the undo history, then tell the
     * listener editing has ended.
     */
    fun finishEdit() {
        AppLogger.PAINT.d(TAG, "finishEdit")
        SoftInputUtil.closeSoftInput(editText)
        enableEditState(false)
        invalidate()
        stepManager?.clear()
        spannedEditListener?.onStepChanged(SpannedStepType.EndEditState)
    }

    /**
     * invalidate must run on the main thread, and other threads use postInvalidate.
     */
    fun invalidate() {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            editText?.invalidate()
        } else {
            editText?.postInvalidate()
        }
    }

    /**
     * ignoreStep is set around the replay, so text changes made through the editable are not
     * recorded as new steps. A rect step (type 2) also restores its rect. The result is true
     * whenever a step manager exists, whether or not a step was undone.
     */
    fun undo(): Boolean {
        if (stepManager != null) {
            ignoreStep = true
            var step: IStep? = stepManager?.undo(editText.getEditableText())
            stepData = step?.getStepData()
            if (stepData?.type == 2) {
                modifyRectAction(stepData?.rectF ?: null)
            }
            ignoreStep = false
            spannedEditListener?.onStepChanged(SpannedStepType.Undo)
            return true
        }
        return false
    }

    /**
     * Mirrors undo with stepManager.redo, and reports SpannedStepType.Redo to the listener.
     */
    fun redo(): Boolean {
        if (stepManager != null) {
            ignoreStep = true
            var step: IStep? = stepManager?.redo(editText.getEditableText())
            stepData = step?.getStepData()
            if (stepData?.type == 2) {
                modifyRectAction(stepData?.rectF ?: null)
            }
            ignoreStep = false
            spannedEditListener?.onStepChanged(SpannedStepType.Redo)
        }
        return false
    }

    /**
     * Opens the soft keyboard on the edit view.
     */
    fun editStateClick() {
        SoftInputUtil.showSoftInput(editText)
    }
}
