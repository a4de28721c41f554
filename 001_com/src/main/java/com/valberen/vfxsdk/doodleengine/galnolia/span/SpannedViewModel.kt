/*
 * Connects a pen engine's edit operator to a spanned-text edit model, handling text insertion,
 * text editing, edge-drag resizing and cascading image placement. A text edit begins when
 * startEdit or doTextEdit marks an edit action on the selected engine object, and startEditView
 * loads that text into the edit model. endEdit then modifies, deletes or adds the text in the
 * engine and removes the edit view. A resize needs startSizeChange, then doSizeChange for each
 * move, then endSizeChanged, because these three share the drag snapshot and its start
 * coordinates. Work is split between a main-looper handler and a private HandlerThread, and
 * release stops both.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.span

import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkEditListener
import com.valberen.vfxsdk.doodleengine.galnolia.base.InkSDK
import com.valberen.vfxsdk.doodleengine.util.CanvasRendRectManager
import com.valberen.vfxsdk.doodleengine.util.TextTools
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.ListData
import com.galnolia.penengine.sdk.data.SimpleTextData
import com.galnolia.penengine.sdk.engine.INoteEngine
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo
import com.galnolia.penengine.sdk.operate.edit.IEditOperator
import com.galnolia.penengine.sdk.operate.edit.ISelectObject
import com.galnolia.penengine.sdk.operate.edit.ISelectTextObject
import com.galnolia.penengine.sdk.operate.edit.PasteSelectMode
import com.galnolia.penengine.sdk.operate.edit.SelectLimit
import com.galnolia.penengine.sdk.operate.edit.SelectRectF
import com.galnolia.penengine.sdk.operate.edit.StepInfo
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * The bound edit model calls back into this class through ISpannedEditListener; bindEditModel
 * registers it and unbindEditModel clears it.
 */
class SpannedViewModel : ISpannedEditListener {

    companion object {

        const val TAG = "SpannedViewModel"

        /** The edit view of a text is removed, as a posted task asks. */
        @JvmStatic
        fun runRemoveEditViewLambda(id: Int, viewModel: SpannedViewModel) = viewModel.removeEditView(id)
        /**
         * Resize types for doSizeChange. Types of zero or less return at once; any other unknown
         * type keeps the current rect but still goes through the bounds check and modifyRect.
         */
        const val TYPE_SIZE_CHANGE_LEFT = 1
        const val TYPE_SIZE_CHANGE_RIGHT = 2
        /**
         * Unscaled width and height of a new text box, which getInsertTextRectF centers in the
         * visible area.
         */
        const val TEXT_WIDTH = 500
        const val TEXT_HEIGHT = 700

        /**
         * Bound to the main looper, so edit-model work and view removals posted here run on the UI
         * thread.
         */
        class MyHandler(val mainLooper: Looper) : Handler(mainLooper)
    }

    private var noteEngine: INoteEngine? = null
    private var editOperator: IEditOperator? = null
    private var spannedEditModel: ISpannedEditModel? = null
    var callback: ISpannedCallback? = null
        private set

    private val handler: MyHandler
    /**
     * Posts to the worker thread's looper; set in init only after the thread has started.
     */
    private var threadHandler: Handler?
    private var thread: HandlerThread =
        HandlerThread("Spa_Th_${hashCode()}")

    var canvasRendRectManager: CanvasRendRectManager? = null
    /**
     * Text copied from the selected object by doTextEdit and handed to the edit model by
     * startEditView; cleared when a non-text object is selected.
     */
    private var editTextData: SimpleTextData? = null
    private var selectTextObject: ISelectTextObject? = null
    private var inkEditListener: IInkEditListener? = null

    /**
     * Text rect captured at drag start. Each drag move is applied to this snapshot, not to the
     * latest rect, so offsets do not pile up.
     */
    private val spannedSizeRectF = RectF()
    private var startSizeX = 0f
    private var startSizeY = 0f
    /**
     * Texts modified by endEdit whose edit views are still up; removeEditView takes them out by
     * id, and unbindEditModel removes whatever is left.
     */
    private val lastSimpleTextDataList = mutableListOf<SimpleTextData>()
    /**
     * Margins taken off the top and bottom of the visible area in getTextLocation; this class
     * never changes them from 0.
     */
    private var offsetTop = 0f
    private var offsetBottom = 0f
    /**
     * True from startEdit until endEdit; selects endEdit's modify-or-delete path for an existing
     * object.
     */
    private var isSpannedEditAction = false
    /**
     * Color picked during the current edit; 0 means none was picked. addText resets it, and
     * endEdit prefers it over the text's own color.
     */
    private var modifyTextColor = 0
    internal var defaultTextColor = 0
    internal var defaultHintTextColor = 0

    /**
     * Anchor, timestamp and direction used to cascade images inserted in quick succession.
     */
    private var lastBitmapRect: RectF? = null
    private var lastBitmapInsertTime = 0L
    private var isBitmapOffsetLeft = false

    /**
     * Extra margin kept free for the rotate handle when doSizeChange checks the render bounds.
     */
    private val rotateHandleOutRadius: Float by lazy {
        InkSDK.application.resources.getDimension(R.dimen.lasso_rotate_handle_out_radius)
    }

    private val spanPadding: Pair<Float, Float> by lazy {
        TextTools.getDefaultSpanPadding(InkSDK.application)
    }

    init {
        this.handler = MyHandler(Looper.getMainLooper())
        this.defaultTextColor = ContextCompat.getColor(InkSDK.application.applicationContext, R.color.paint_text_input_text_color)
        this.defaultHintTextColor = ContextCompat.getColor(InkSDK.application.applicationContext, R.color.paint_text_input_hint_color)

        // HandlerThread.getLooper has no looper before start, so the thread must start before
        // threadHandler is built.
        thread.start()
        threadHandler = Handler(thread.looper)
    }

    /**
     * Centers a bitmap-sized rect on the chosen point and adds it to the engine. For example,
     * 200x100 at (500,400) gives (400,350,600,450). Without a center, the middle of the visible
     * area is used. onSuccess is called whether or not an edit operator is bound.
     */
    fun addBitmap(path: String, bitmapWidth: Int, bitmapHeight: Int, visibleWidth: Int, visibleHeight: Int, centerPointF: PointF?, select: Boolean = false, callback: InsertImageCallback, rendRect: RectF, useExactPosition: Boolean = false) {
        AppLogger.PAINT.d(TAG, "addBitmap: path:$path center:$centerPointF useExactPosition:$useExactPosition")
        var pointF = centerPointF ?: PointF(visibleWidth / 2f, visibleHeight / 2f)

        // An insert within 2500 ms of the previous one is shifted by getInsertPointF, unless an
        // exact position is requested. Otherwise the cascade restarts from this image, moving to
        // the right first.
        if (!useExactPosition && lastBitmapInsertTime != 0L && System.currentTimeMillis() - lastBitmapInsertTime < 2500) {
            pointF = getInsertPointF(pointF, bitmapWidth, bitmapHeight, rendRect)
        } else {
            isBitmapOffsetLeft = false
            // Integer division halves the size, so a width of 201 gives a half-width of 100.
            lastBitmapRect = RectF(
                pointF.x - (bitmapWidth / 2),
                pointF.y - (bitmapHeight / 2),
                pointF.x + (bitmapWidth / 2),
                pointF.y + (bitmapHeight / 2)
            )
        }
        lastBitmapInsertTime = System.currentTimeMillis()

        val rect = RectF(0f, 0f, bitmapWidth.toFloat(), bitmapHeight.toFloat())
        rect.offset(pointF.x - rect.centerX(), pointF.y - rect.centerY())
        editOperator?.addBitmap(path, rect, 0f)
        callback.onSuccess()
    }

    /**
     * Returns the center for a follow-up image and records its rect as the next anchor. For
     * example, with last rect right 600, top 350, margin m, width 200 and render right 1000 with
     * safe margin 20: if 600+m <= 980, the new rect is (400+m, 350+m, 600+m, 450+m).
     */
    private fun getInsertPointF(center: PointF, width: Int, height: Int, rendRect: RectF): PointF {
        val margin = InkSDK.application.applicationContext.resources.getDimensionPixelSize(R.dimen.insert_image_margin)
        val safeMargin = InkSDK.application.applicationContext.resources.getDimensionPixelSize(R.dimen.insert_image_safe_margin)
        val lastRect = lastBitmapRect
        if (lastRect == null) {
            lastBitmapRect = RectF(
                center.x - (width / 2),
                center.y - (height / 2),
                center.x + (width / 2),
                center.y + (height / 2)
            )
            return center
        }

        // Each quick follow-up image goes one margin lower and beside the previous one
        val top = lastRect.top + margin
        val bottom = top + height
        val x = center.x
        val y = top + height / 2

        var left: Float
        var right: Float

        // When a step would cross the safe margin, the image is placed flush against that margin
        // and the direction flips for the next image.
        if (isBitmapOffsetLeft) {
            if (lastRect.left - margin >= rendRect.left + safeMargin) {
                left = lastRect.left - margin
                right = left + width
            } else {
                left = rendRect.left + safeMargin
                right = left + width
                isBitmapOffsetLeft = false
            }
        } else {
            if (lastRect.right + margin <= rendRect.right - safeMargin) {
                right = lastRect.right + margin
                left = right - width
            } else {
                right = rendRect.right - safeMargin
                left = right - width
                isBitmapOffsetLeft = true
            }
        }

        val centerX = (left + right) / 2
        lastBitmapRect = RectF(left, top.toFloat(), right, bottom.toFloat())
        return PointF(centerX, y)
    }

    /**
     * Pastes the list at the center of the visible area and leaves nothing selected.
     */
    fun addBitmapList(listdata: ListData, visibleWidth: Int, visibleHeight: Int) {
        editOperator?.doPaste(
            listdata,
            visibleWidth / 2f,
            visibleHeight / 2f,
            PasteSelectMode.SelectNone
        )
    }

    /**
     * Does nothing without a selected text object. The scale comes from the callback and defaults
     * to 1; the flag is false here, where addText passes true.
     */
    fun addSpannedText(text: SimpleTextData?) {
        selectTextObject ?: return
        val scale = callback?.getScaleInfo()?.scale ?: 1f
        spannedEditModel?.addSpannedText(text, scale, false)
    }

    fun addText(
        text: String,
        textSize: Float,
        rectF: RectF,
        visibleWidth: Float,
        visibleHeight: Float
    ) {
        if (spannedEditModel == null) {
            AppLogger.PAINT.e(TAG, "addText: error spannedEditModel is null")
            return
        }
        // getScreenRatio always returns 1, so the size factor is scale times visibleWidth/1000. A
        // visible width of 2000 doubles the scale.
        val isFold = getScreenRatio()
        val baseRatio = visibleWidth / 1000f
        val scale = callback?.getScaleInfo()?.scale ?: 1f
        val finalRatio = baseRatio * isFold

        AppLogger.PAINT.d(
            TAG,
            "addText: ${text.length} rect:$rectF scale:$scale visibleWidth:$visibleWidth visibleHeight:$visibleHeight"
        )

        // Clears any earlier picked color so the new text starts with the default color.
        modifyTextColor = 0

        val textData = SimpleTextData().apply {
            this.textSize = textSize
            this.text = text
            contentRectF = rectF
            setDrawRectF(rectF)
            textColor = defaultTextColor
        }

        spannedEditModel?.addSpannedText(textData, scale * finalRatio, true)
    }

    /**
     * Registers this class as the model's listener and pushes the current default text and hint
     * colors to it.
     */
    fun bindEditModel(spannedEditModel: ISpannedEditModel?) {
        this.spannedEditModel = spannedEditModel
        spannedEditModel?.setSpannedEditListener(this)
        this.spannedEditModel?.setTextColor(defaultTextColor)
        this.spannedEditModel?.setHintTextColor(defaultHintTextColor)
    }

    fun bindEngine(noteEngine: INoteEngine?) {
        AppLogger.PAINT.d(TAG, "bindEngine: $noteEngine")
        this.noteEngine = noteEngine
        editOperator = noteEngine?.editOperator
    }

    /**
     * Moves one vertical edge by the horizontal drag distance. For example, with a snapshot of
     * left 100 and right 500 and a drag from x 120 to 150, a left drag gives left 130. A move is
     * refused if at least one word width would no longer fit between the edges.
     */
    fun doSizeChange(type: Int, x: Float, y: Float) {
        if (type <= 0) return
        AppLogger.PAINT.d(TAG, "doSizeChange: $type")

        spannedEditModel ?: return

        val newRectF = RectF(getSpannedRectF())
        val oldRect = RectF(newRectF)
        // Falls back to the input text size dimension as the font size when no text data exists,
        // or to 0 without resources.
        val minWidth = InkSDK.application.applicationContext?.resources?.getDimension(R.dimen.input_text_size) ?: 0f

        when (type) {
            TYPE_SIZE_CHANGE_LEFT -> {
                val wordWidth = TextTools.getSingleWordWidth(
                    InkSDK.application.applicationContext,
                    getTextData()?.textSize ?: minWidth
                )
                // Same refusal rule as for the right edge: the left edge must stay at least one
                // word width inside the right edge.
                if (spannedSizeRectF.left + (x - startSizeX) + wordWidth >= spannedSizeRectF.right) {
                    return
                }
                newRectF.set(
                    spannedSizeRectF.left + (x - startSizeX),
                    spannedSizeRectF.top,
                    spannedSizeRectF.right,
                    spannedSizeRectF.bottom
                )
            }

            TYPE_SIZE_CHANGE_RIGHT -> {
                val wordWidth = TextTools.getSingleWordWidth(
                    InkSDK.application.applicationContext,
                    getTextData()?.textSize ?: minWidth
                )
                // A right-edge drag is refused likewise, so the right edge never crosses the left.
                if (spannedSizeRectF.left + wordWidth >= spannedSizeRectF.right + (x - startSizeX)) {
                    return
                }
                newRectF.set(
                    spannedSizeRectF.left,
                    spannedSizeRectF.top,
                    spannedSizeRectF.right + (x - startSizeX),
                    spannedSizeRectF.bottom
                )
            }
        }

        // With no rect manager, or a null render rect, the resize is dropped. An empty render rect
        // skips the bounds check.
        canvasRendRectManager?.let { manager ->
            val boundRect = manager.getRendRect() ?: return
            val rotateRadius = rotateHandleOutRadius
            val totalOffset = rotateRadius + spanPadding.first * 2

            if (!boundRect.isEmpty && manager.isHorizontallyOutOfBounds(
                    type,
                    newRectF,
                    rotateHandleOutRadius + totalOffset
                )
            ) {
                AppLogger.PAINT.d(TAG, "doSizeChange: exceed rendRect")
                return
            }

            spannedEditModel?.modifyRect(newRectF)
        }
    }

    fun doTextEdit() {
        selectTextObject ?: return

        // A null selectRect also returns here, because `isEmpty != false` is true for null.
        if (selectTextObject!!.selectRect?.isEmpty != false) return

        // Copies the selected text and resets its color to the default before the edit starts.
        editTextData = selectTextObject?.text
        editTextData?.textColor = defaultTextColor
        AppLogger.PAINT.d(
            TAG,
            "doTextEdit: textColor: ${
                String.format(
                    "#%08X",
                    editTextData?.textColor
                )
            }"
        )
        startEdit()
    }

    /**
     * Writes the edit back only when spanned editing is enabled. Editing an existing object
     * deletes it if the text is empty, or modifies it otherwise. Without an edit action, non-empty
     * text is added as a new engine text.
     */
    fun endEdit() {
        AppLogger.PAINT.d(
            TAG,
            "endEdit $isSpannedEditAction hasObjectSelect:${selectTextObject != null} text:${getTextData()}"
        )

        if (isEnableSpannedEdit()) {
            val simpleText = getTextData()
            val visibleSize = noteEngine?.canvasOperator?.visibleSize

            if (simpleText != null) {
                if (isSpannedEditAction && selectTextObject != null) {
                    // Emptied text ends the object's edit and deletes the object instead of saving
                    // blank text.
                    if (simpleText.text.isEmpty()) {
                        selectTextObject?.endEdit()
                        selectTextObject?.doDelete()
                    } else {
                        AppLogger.PAINT.d(
                            TAG,
                            "endEdit${simpleText.drawRectF}Color:$modifyTextColor"
                        )

                        // Color precedence: the color picked during the edit, then the text's own
                        // color, then the default when that is 0.
                        if (modifyTextColor != 0) {
                            simpleText.textColor = modifyTextColor
                        } else if (simpleText.textColor == 0) {
                            simpleText.textColor = defaultTextColor
                        }

                        selectTextObject?.modifyText(simpleText)
                        selectTextObject?.endEdit()

                        lastSimpleTextDataList.add(simpleText)
                        isSpannedEditAction = false
                        // This early return skips the posted removal. The edit view stays until
                        // removeEditView is called with this text's id.
                        return
                    }
                } else if (!TextUtils.isEmpty(simpleText.text)) {
                    val textSize = simpleText.textSize
                    val cS = noteEngine?.canvasOperator?.canvasScaleInfo

                    simpleText.textSize = textSize
                    if (simpleText.textColor == 0) {
                        simpleText.textColor = defaultTextColor
                    }
                    editOperator?.addSimpleText(simpleText)
                }
            }

            // Wait for the engine on the worker thread, then drop the edit view on the main thread
            threadHandler?.post {
                noteEngine?.waitForIdle(0)
                handler.postDelayed({
                    AppLogger.PAINT.d(TAG, "endEdit: removeEditView")
                    // simpleText may be null here; it is passed to the model unchanged.
                    spannedEditModel?.removeEditView(simpleText)
                }, 10)
            }
        }
        // Cleared on every path that does not return early.
        isSpannedEditAction = false
    }

    /**
     * Resets the drag snapshot so the next drag starts from a fresh startSizeChange.
     */
    fun endSizeChanged() {
        startSizeX = 0f
        startSizeY = 0f
        spannedSizeRectF.setEmpty()

        spannedEditModel ?: return
        spannedEditModel?.endEditRectAction()
    }

    fun finishEdit() {
        spannedEditModel?.finishEdit()
    }

    /**
     * For a visible area of 1080x2000, the box starts at (290,650,790,1350), and the 40 px inset
     * in getTextLocation gives (330,690,750,1310).
     */
    fun getInsertTextRectF(visibleWidth: Int, visibleHeight: Int): RectF {
        getScreenRatio()
        val rectF = RectF()
        rectF.set(getTextLocation(TEXT_WIDTH, TEXT_HEIGHT, visibleWidth, visibleHeight, 1f))
        return rectF
    }

    private fun getScreenRatio(): Float {
        return 1.0f
    }

    /**
     * Centers the scaled box in the visible area. A box wider or taller than the area is cut to
     * the area's size and pinned to its edge. The result is then inset by 40 px on each side, so a
     * 400 px wide area gives x from 40 to 360.
     */
    private fun getTextLocation(
        width: Int,
        height: Int,
        visibleWidth: Int,
        visibleHeight: Int,
        scale: Float
    ): RectF {
        var adjustedWidth = (width * scale).toInt()
        var adjustedHeight = (height * scale).toInt()
        val visibleRect = RectF(
            0f,
            offsetTop,
            visibleWidth.toFloat(),
            visibleHeight.toFloat() - offsetBottom
        )

        AppLogger.PAINT.e(
            TAG,
            "addText ： visibleRectF $visibleRect width:${adjustedWidth} height:${adjustedHeight}"
        )
        val centerX = visibleRect.centerX()
        val centerY = visibleRect.centerY()

        AppLogger.PAINT.d(
            TAG,
            "realVisibleRectF：$visibleRect centerX:$centerX centerY:$centerY"
        )
        AppLogger.PAINT.e(TAG, "addText ： width:$adjustedWidth height:$adjustedHeight")

        var left: Float
        if (visibleRect.width() >= adjustedWidth) {
            left = centerX - (adjustedWidth / 2f)
        } else {
            left = visibleRect.left
            adjustedWidth = visibleRect.width().toInt()
        }
        left = max(visibleRect.left, left)

        var top: Float
        if (visibleRect.height() >= adjustedHeight) {
            top = centerY - (adjustedHeight / 2f)
        } else {
            top = visibleRect.top
            adjustedHeight = visibleRect.height().toInt()
        }
        top = max(visibleRect.top, top)

        val locationRect = RectF(left, top, left + adjustedWidth, top + adjustedHeight)
        locationRect.set(
            left + 40,
            top + 40,
            locationRect.right - 40,
            locationRect.bottom - 40
        )
        AppLogger.PAINT.e(
            TAG,
            "addText locationRectF:$locationRect left:${left} top：${top}"
        )
        return locationRect
    }

    /**
     * Returns a copy, so callers can change it freely. It is null without text data and empty when
     * the text has no draw rect.
     */
    fun getSpannedRectF(): RectF? {
        val textData = spannedEditModel?.getTextData() ?: return null
        val newRectF = RectF()
        if (textData.drawRectF != null) {
            newRectF.set(textData.drawRectF)
        }
        return newRectF
    }

    fun getTextData(): SimpleTextData? = spannedEditModel?.getTextData()

    fun hasTextEntered() = spannedEditModel?.hasValidInputEntered() == true

    fun isEnableSpannedEdit() = spannedEditModel?.isEnableSpannedEdit() == true

    override fun onAddTextData(textData: SimpleTextData?) {
        AppLogger.PAINT.d(TAG, "onAddTextData: $textData")
    }

    /**
     * Reports the draw rect plus span padding, or an empty rect when no data exists, and then
     * redraws the selection frame.
     */
    override fun onChangeData(textData: SimpleTextData?) {
        val newRectF = RectF()
        if (textData != null) {
            val tempRectF = textData.drawRectF
            if (tempRectF != null) {
                newRectF.set(tempRectF)
                newRectF.inset(-spanPadding.first, -spanPadding.second)
            }
        }
        inkEditListener?.onLassoChange(newRectF)
        onTextEdit()
    }

    override fun onStepChanged(spannedStepType: SpannedStepType) {
        spannedStepType ?: return
        // Forwards the ordinal, step and name, with no step info.
        callback?.onStepChanged(spannedStepType.ordinal, spannedStepType.step, spannedStepType.stepName, null)
    }

    /**
     * Uses contentRectF, not drawRectF, inflated by the span padding. Returns false when the model
     * holds no text.
     */
    fun onTextEdit(): Boolean {
        val textData = getTextData() ?: return false
        val textRectF = SelectRectF()
        textRectF.set(textData.contentRectF)
        textRectF.inset(-spanPadding.first, -spanPadding.second)
        AppLogger.PAINT.d(TAG, "onTextEdit: $textRectF")
        inkEditListener?.onSelectEditDraw(1, null, textRectF, null, null)
        return true
    }

    /**
     * Drops pending posts on both handlers before stopping the worker looper. Errors are only
     * logged, so unbindEditModel always runs afterwards.
     */
    fun release() {
        runCatching {
            handler.removeCallbacksAndMessages(null)
            threadHandler?.removeCallbacksAndMessages(null)
            threadHandler?.looper?.quitSafely()
            thread.quitSafely()
        }.onFailure { e ->
            AppLogger.PAINT.w(TAG, "release: error ${e.message}")
        }
        unbindEditModel()
    }

    /**
     * Runs on the main thread and searches from the end of the list, so the latest entry with this
     * id is removed. If none matches, the model receives null.
     */
    fun removeEditView(id: Int) {
        handler.post {
            AppLogger.PAINT.d(
                TAG,
                "onEndEditText removeEditView: id:$id"
            )
            AppLogger.PAINT.d(TAG, "removeEditView lastSimpleTextDataList: ${lastSimpleTextDataList.size}")
            var index = -1
            var simpleTextData: SimpleTextData? = null
            for (i in lastSimpleTextDataList.indices.reversed()) {
                val simpleTextData1 = lastSimpleTextDataList.getOrNull(i)
                if (simpleTextData1 != null) {
                    if (simpleTextData1.id == id) {
                        index = i
                        simpleTextData = simpleTextData1
                        break
                    }
                }
            }
            if (index >= 0) {
                lastSimpleTextDataList.removeAt(index)
            }
            spannedEditModel?.removeEditView(simpleTextData)
        }
    }

    fun setDefaultHintTextColor(textColor: Int) {
        defaultHintTextColor = textColor
        spannedEditModel?.setHintTextColor(textColor)
    }

    /**
     * The current text is recolored only if it still uses the old default, so a color picked by
     * the user is kept.
     */
    fun setDefaultTextColor(textColor: Int) {
        val oldDefaultTextColor = defaultTextColor
        defaultTextColor = textColor
        spannedEditModel?.setTextColor(textColor)
        val textData = spannedEditModel?.getTextData()
        if (textData != null && textData.textColor == oldDefaultTextColor) {
            textData.textColor = textColor
        }
    }

    fun setInkEditListener(inkEditListener: IInkEditListener?) {
        AppLogger.PAINT.d(TAG, "setInkEditListener: $inkEditListener")
        this.inkEditListener = inkEditListener
    }

    fun setSelectLimit(selectLimit: SelectLimit?) {
        currentSelectLimit = selectLimit
    }

    /**
     * A non-text selection clears both the text object and the copied edit text.
     */
    fun setSelectObject(selectObject: ISelectObject?) {
        if (selectObject is ISelectTextObject) {
            selectTextObject = selectObject
        } else {
            selectTextObject = null
            editTextData = null
        }
    }

    fun setSpannedCallback(spannedCallback: ISpannedCallback) {
        this.callback = spannedCallback
    }

    /**
     * Recorded so endEdit applies this color to the saved text.
     */
    fun setTextColor(textColor: Int) {
        AppLogger.PAINT.d(TAG, "setTextColor: $textColor")
        modifyTextColor = textColor
        spannedEditModel?.setTextColor(textColor)
    }

    fun startEdit() {
        AppLogger.PAINT.d(TAG, "startEdit")
        isSpannedEditAction = true
        selectTextObject?.startEdit()
    }

    /**
     * Loads the copied text into the model on the main thread and waits up to 500 ms for it. A
     * timeout returns silently, and an interrupt is logged rather than thrown.
     */
    fun startEditView() {
        val countDownLatch = CountDownLatch(1)
        handler.post {
            addSpannedText(editTextData)
            onTextEdit()
            countDownLatch.countDown()
        }
        runCatching {
            countDownLatch.await(500, TimeUnit.MILLISECONDS)
        }.onFailure { e ->
            AppLogger.PAINT.e(TAG, "startEditView: error ${e.message}")
        }
    }

    /**
     * Records where the drag starts and snapshots the text rect. Without text data, the earlier
     * snapshot stays, which is empty after endSizeChanged.
     */
    fun startSizeChange(eventX: Float, eventY: Float) {
        startSizeX = eventX
        startSizeY = eventY

        val textRect = getSpannedRectF()
        if (textRect != null) {
            spannedSizeRectF.set(textRect)
        }
        spannedEditModel?.startEditRectAction()
    }

    /**
     * Removes every edit view still listed, then detaches from the model, so later callbacks no
     * longer reach this class.
     */
    fun unbindEditModel() {
        if (lastSimpleTextDataList.isNotEmpty()) {
            lastSimpleTextDataList.forEach { data ->
                spannedEditModel?.removeEditView(data)
            }
            lastSimpleTextDataList.clear()
        }
        spannedEditModel?.setSpannedEditListener(null)
        spannedEditModel = null
    }

    private var currentSelectLimit: SelectLimit? = null

    /**
     * Supplies the canvas scale read by addText and addSpannedText, and receives the step changes
     * forwarded by onStepChanged.
     */
    interface ISpannedCallback {
        fun getScaleInfo(): ScaleInfo?
        fun onStepChanged(type: Int, stepId: Int, stepName: String?, stepInfo: StepInfo?)
        fun onStepFinished()
        fun onTextDataChanged()
    }
}
