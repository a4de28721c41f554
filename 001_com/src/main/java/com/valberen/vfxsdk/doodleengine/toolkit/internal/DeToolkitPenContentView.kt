/*
 * Builds the pen settings panel of the doodle toolkit. It inflates a stroke preview and several
 * setting rows, then shows only the rows that suit the current paint. changeTo is the entry point:
 * it stores the paint type, anchor view and color, picks the visible rows, loads the paint's
 * values into the seek bars and resizes the preview container. The seek bar and switch listeners
 * wired in init turn user input into labels, preview refreshes through preViewPain, and calls to
 * the lambdas the host registers with the set...Listener methods. The thickness default depends on
 * mAnchorView and mPaintType, so changeTo must run before the restore label is meaningful.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.couiswitch.COUISwitch
import com.garberex.appcompat.seekbar.COUISectionSeekBar
import com.garberex.appcompat.seekbar.COUISeekBar
import com.garberex.appcompat.textview.COUITextView
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.data.getDefaultThicknessLevel
import com.valberen.vfxsdk.doodleengine.data.getPenThicknessValue
import com.valberen.vfxsdk.doodleengine.data.getThickNessConfigNotNone
import com.valberen.vfxsdk.doodleengine.data.getThickNessDefault
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitDataStore
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitModel
import com.valberen.vfxsdk.doodleengine.util.dp2px
import com.valberen.vfxsdk.logger.AppLogger
import kotlin.math.roundToInt

class DeToolkitPenContentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        const val TAG = "DeToolkitPenContentView"

        /**
         * 自定义笔头显示，从钝到尖锐一共有5档
         */
        private const val PEN_SECTION_PROGRESS = 4

        /**
         * 自定义笔身线条粗细，从细到粗一共有12档
         */
        private const val PEN_THICKNESS_SECTION_PROGRESS = 11
    }

    /**
     * Keys are thickness gears 1..12, matching the gear range preViewPain accepts for the eraser.
     * Each value is the drawable shown as the eraser preview at that gear.
     */
    private val eraserThicknessList: Map<Int, Int> = mutableMapOf(
        1 to R.drawable.de_toolkit_eraser_stroke_center_1,
        2 to R.drawable.de_toolkit_eraser_stroke_center_2,
        3 to R.drawable.de_toolkit_eraser_stroke_center_3,
        4 to R.drawable.de_toolkit_eraser_stroke_center_4,
        5 to R.drawable.de_toolkit_eraser_stroke_center_5,
        6 to R.drawable.de_toolkit_eraser_stroke_center_6,
        7 to R.drawable.de_toolkit_eraser_stroke_center_7,
        8 to R.drawable.de_toolkit_eraser_stroke_center_8,
        9 to R.drawable.de_toolkit_eraser_stroke_center_9,
        10 to R.drawable.de_toolkit_eraser_stroke_center_10,
        11 to R.drawable.de_toolkit_eraser_stroke_center_11,
        12 to R.drawable.de_toolkit_eraser_stroke_center_12
    )

    private var mTitle: COUITextView? = null
    private var mHandwritingContainer: FrameLayout? = null
    private var mIvHandwritingPreview: ImageView? = null
    private var mIvEraserPreview: ImageView? = null
    private var mPenPointContainer: ConstraintLayout? = null
    private var mTvPenPoint: COUITextView? = null
    private var mPenPointSeekbar: COUISectionSeekBar? = null

    private var mPressureSensitivityContainer: ConstraintLayout? = null
    private var mTvPressureSensitivityValue: COUITextView? = null
    private var mPressureSensitivitySeekbar: COUISectionSeekBar? = null

    private var mAlphaContainer: ConstraintLayout? = null
    private var mTvAlphaValue: COUITextView? = null
    private var mAlphaSeekbar: AppCompatSeekBar? = null

    private var mPenThicknessContainer: ConstraintLayout? = null
    private var mTvPenThickness: COUITextView? = null
    private var mTvPenThicknessState: COUITextView? = null
    private var mPenThicknessSeekbar: COUISectionSeekBar? = null

    private var mStraightLineDrawingContainer: ConstraintLayout? = null
    private var mStraightLineDrawingState: COUISwitch? = null

    /**
     * Updated by changeTo. It selects thickness values and defaults, and decides whether thickness
     * changes preview the eraser or the handwriting stroke.
     */
    private var mPaintType: Paint.Type = Paint.Type.PEN
    private var mSelectorColor: Int = Color.BLACK
    private var isOpenStraightLineDrawing: Boolean = false


    /**
     * The toolkit button that opened this panel. Its id decides which default thickness level
     * getDefaultThickNessLevel returns.
     */
    private var mAnchorView: View? = null

    /**
     * Receives a percentage of 0..100. The second argument is 1 from the pen-point seek bar and 2
     * from the pressure-sensitivity seek bar.
     */
    private var mWriteEffectListener: ((pointed: Float, type: Int) -> Unit)? = null

    private var mOnAlphaChangedListener: ((alpha: Int) -> Unit)? = null
    private var mOnPenThicknessChangedListener: ((penThickness: Float, penThicknessGear: Int) -> Unit)? =
        null
    /**
     * Called with the handwriting preview view and the height, in pixels, that the host should
     * render the preview stroke at.
     */
    internal var mPreviewCallback: ((preview: ImageView, targetHeight: Int) -> Unit)? = null

    private var mStraightLineDrawingChangedListener: ((isOpen: Boolean) -> Unit)? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the preview bitmap so the detached image view holds no reference to it.
        mIvHandwritingPreview?.setImageBitmap(null)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.de_toolkit_pen_popup_content, this, true)
        mTitle = findViewById(R.id.title)
        mHandwritingContainer = findViewById(R.id.iv_handwriting_container)
        mIvHandwritingPreview = findViewById(R.id.iv_handwriting_preview)
        mIvEraserPreview = findViewById(R.id.iv_eraser_preview)

        // When runOplus is set, the preview gets 12 dp side margins and 18 dp top and bottom
        // margins inside its container. preViewPain subtracts the same 18 dp twice from the target
        // height.
        if (ToolkitModel.runOplus) {
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            val vertical = context.dp2px(18f)
            val horizontal = context.dp2px(12f)
            layoutParams.setMargins(horizontal, vertical, horizontal, vertical)
            mIvHandwritingPreview?.layoutParams = layoutParams
        }

        mPenPointContainer = findViewById(R.id.pen_point_container)
        mTvPenPoint = findViewById(R.id.tv_pointed)
        mPenPointSeekbar = findViewById(R.id.de_toolkit_pen_point_seekbar)
        mPenPointSeekbar?.max = PEN_SECTION_PROGRESS

        mPressureSensitivityContainer = findViewById(R.id.pressure_sensitivity_container)
        mTvPressureSensitivityValue = findViewById(R.id.tv_pressure_sensitivity_value)
        mPressureSensitivitySeekbar = findViewById(R.id.de_toolkit_pressure_sensitivity_seekbar)
        mPressureSensitivitySeekbar?.max = PEN_SECTION_PROGRESS

        mAlphaContainer = findViewById(R.id.alpha_container)
        mTvAlphaValue = findViewById(R.id.tv_alpha_value)
        mAlphaSeekbar = findViewById(R.id.de_toolkit_alpha_seekbar)
        // A max of 1000 gives alpha a resolution of 0.1 percent. updateAlphaSeekbarPop divides by
        // 10 to show a whole percent.
        mAlphaSeekbar?.max = 1000

        mPenThicknessContainer = findViewById(R.id.pen_thickness_container)
        mTvPenThickness = findViewById(R.id.tv_pen_thickness)
        mTvPenThicknessState = findViewById(R.id.tv_pen_thickness_status)
        mPenThicknessSeekbar = findViewById(R.id.de_toolkit_pen_thickness_seekbar)
        mPenThicknessSeekbar?.max = PEN_THICKNESS_SECTION_PROGRESS

        mStraightLineDrawingContainer = findViewById(R.id.straight_line_drawing_container)
        mStraightLineDrawingState = findViewById(R.id.de_toolkit_straight_line_drawing_state)

        mPenPointSeekbar?.setOnSeekBarChangeListener(object :
            COUISeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: COUISeekBar?, progress: Int, fromUser: Boolean) {
                // Ignores any progress outside the section range. Example: progress 2 gives 2 / 4
                // * 100 = 50, so the label reads "50%", the listener receives (50f, 1) and the
                // preview is refreshed. The end positions show text labels instead of 0% and 100%.
                if (progress in 0..4) {
                    val value = (progress.toFloat() / PEN_SECTION_PROGRESS) * 100
                    when (progress) {
                        0 -> mTvPenPoint?.setText(context.getText(R.string.de_toolkit_blunt))
                        1, 2, 3 -> mTvPenPoint?.text = "${value.toInt()}%"
                        4 -> mTvPenPoint?.setText(context.getText(R.string.de_toolkit_pointed))
                    }
                    mWriteEffectListener?.invoke(value, 1)
                    // The gear argument only matters for the eraser branch of preViewPain. With
                    // isEraser false it just refreshes the handwriting preview.
                    preViewPain(progress + 1, false)
                }
            }

            override fun onStartTrackingTouch(seekBar: COUISeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: COUISeekBar?) {
            }
        })
        mPressureSensitivitySeekbar?.setOnSeekBarChangeListener(object :
            COUISeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: COUISeekBar?, progress: Int, fromUser: Boolean) {
                // Same mapping as the pen-point bar, but the end labels are minimum and maximum
                // and the listener type is 2.
                if (progress in 0..4) {
                    val value = (progress.toFloat() / PEN_SECTION_PROGRESS) * 100
                    when (progress) {
                        0 -> mTvPressureSensitivityValue?.setText(context.getText(R.string.de_toolkit_minimum))
                        1, 2, 3 -> mTvPressureSensitivityValue?.text = "${value.toInt()}%"
                        4 -> mTvPressureSensitivityValue?.setText(context.getText(R.string.de_toolkit_maximum))
                    }
                    mWriteEffectListener?.invoke(value, 2)
                    preViewPain(progress + 1, false)
                }
            }

            override fun onStartTrackingTouch(seekBar: COUISeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: COUISeekBar?) {
            }
        })
        mAlphaSeekbar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Also called on touch start, so the label and listener update as soon as the
                // thumb is grabbed, before it moves.
                updateAlphaSeekbarPop(seekBar, progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                updateAlphaSeekbarPop(seekBar, seekBar.progress)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        mPenThicknessSeekbar?.setOnSeekBarChangeListener(object :
            COUISeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: COUISeekBar?, progress: Int, fromUser: Boolean) {
                AppLogger.PAINT.d(TAG, "PenThickness progress:$progress")
                // Progress 0..11 becomes gear 1..12. Example: progress 4 sends gear 5 to
                // setPenThicknessChanged.
                if (progress in 0..11) {
                    setPenThicknessChanged(progress + 1)
                }

            }

            override fun onStartTrackingTouch(seekBar: COUISeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: COUISeekBar?) {
                // The restore/default label is refreshed only when the drag ends, not on every
                // step.
                seekBar?.let { setPenThicknessState(it.progress + 1) }
            }
        })
        // The label acts as a button only while it shows the restore text. Clicking it moves the
        // seek bar to the default gear and reports that gear's configured thickness, or 0f if the
        // config has no entry for it.
        mTvPenThicknessState?.setOnClickListener {
            if (mTvPenThicknessState?.text == context.getString(R.string.de_toolkit_pen_thickness_restore)) {
                val defaultThicknessLevel = getDefaultThickNessLevel()
                val value = getThickNessConfigNotNone(mPaintType)[defaultThicknessLevel] ?: 0f

                // Setting progress here may also notify the thickness seek bar listener. The
                // explicit invoke on the next line still reports the default gear directly.
                mPenThicknessSeekbar?.setProgress(defaultThicknessLevel - 1)
                mOnPenThicknessChangedListener?.invoke(value, defaultThicknessLevel)
                setPenThicknessStateDefault()
            }
        }
        // Restores the persisted straight-line drawing choice so the switch matches it when the
        // panel is created.
        isOpenStraightLineDrawing =
            ToolkitDataStore.getInstant(context).straightLineDrawingState
        mStraightLineDrawingState?.isChecked = isOpenStraightLineDrawing
        mStraightLineDrawingChangedListener?.invoke(isOpenStraightLineDrawing)
        // The whole row is clickable. It toggles the switch, persists the new state in
        // ToolkitDataStore and notifies the listener.
        mStraightLineDrawingContainer?.setOnClickListener {
            mStraightLineDrawingState?.toggle()
            isOpenStraightLineDrawing = mStraightLineDrawingState?.isChecked == true
            ToolkitDataStore.getInstant(context)
                .straightLineDrawingState = isOpenStraightLineDrawing
            mStraightLineDrawingChangedListener?.invoke(isOpenStraightLineDrawing)
        }
    }

    /**
     * Each thickness button id picks one component of the triple from getThickNessDefault for the
     * current type. The single button uses getDefaultThicknessLevel instead. Any other anchor,
     * including none, falls back to gear 3.
     */
    private fun getDefaultThickNessLevel(): Int {
        return when (mAnchorView?.id) {
            R.id.de_toolkit_pen_thickness_1 -> getThickNessDefault(mPaintType).first
            R.id.de_toolkit_pen_thickness_2 -> getThickNessDefault(mPaintType).second
            R.id.de_toolkit_pen_thickness_3 -> getThickNessDefault(mPaintType).third
            R.id.de_toolkit_pen_thickness_single -> getDefaultThicknessLevel(mPaintType)
            else -> 3
        }
    }

    @Suppress("SameParameterValue")
    @ColorInt
    private fun getThemeColor(@AttrRes attrRes: Int): Int {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attrRes, typedValue, true)
        return typedValue.data
    }

    /**
     * Turns a gear of 1..12 into the thickness value for the current paint type, reports both, and
     * refreshes the preview. An eraser shows the matching eraser drawable.
     */
    private fun setPenThicknessChanged(penThicknessGear: Int) {
        val penThickness = getPenThicknessValue(mPaintType, penThicknessGear)

        mOnPenThicknessChangedListener?.invoke(penThickness, penThicknessGear)
        preViewPain(penThicknessGear, mPaintType == Paint.Type.ERASER)
    }

    /**
     * For the eraser it swaps the visible preview to the eraser image and picks the drawable for
     * the gear. It returns early if the eraser image view is missing. For other paints it shows
     * the handwriting preview and asks the host to render it at a target height. The gear is not
     * used in that path.
     */
    fun preViewPain(penThicknessGear: Int, isEraser: Boolean) {
        if (isEraser) {
            if (mIvEraserPreview == null) {
                return
            }
            mIvHandwritingPreview?.visibility = View.GONE
            mIvEraserPreview?.visibility = View.VISIBLE
            if (penThicknessGear in 1..12) {
                eraserThicknessList[penThicknessGear]?.let {
                    mIvEraserPreview?.setImageResource(it)
                }
            }
        } else {
            val ivHandwritingPreview = mIvHandwritingPreview ?: return
            ivHandwritingPreview.visibility = View.VISIBLE
            mIvEraserPreview?.visibility = View.GONE
            // A width of 0 means the view has not been laid out yet. In that case the callback is
            // posted so it runs later with the real measured height.
            if (ivHandwritingPreview.width > 0) {
                val context = context
                val defaultTargetHeight = context.resources.getDimensionPixelSize(R.dimen.dp_60)
                when (mPaintType) {
                    // Highlighter and eraser previews are rendered at whatever height the view
                    // currently has, because changeTo gives their container its own height.
                    Paint.Type.MARK,
                    Paint.Type.ERASER
                    -> {
                        mPreviewCallback?.invoke(
                            ivHandwritingPreview, ivHandwritingPreview.height
                        )
                    }

                    else -> {
                        // The target is the dp_60 dimension, minus the 18 dp top and bottom
                        // margins when runOplus is set. Example: if dp_60 is 180 px and 18 dp is
                        // 54 px, the target is 180 - 108 = 72 px. When the view already has the
                        // target height, its own height is passed, which is the same value.
                        val padding = context.dp2px(18f)
                        if (ToolkitModel.runOplus && ivHandwritingPreview.height != defaultTargetHeight - 2 * padding) {
                            mPreviewCallback?.invoke(
                                ivHandwritingPreview, defaultTargetHeight - 2 * padding
                            )
                        } else if (!ToolkitModel.runOplus && ivHandwritingPreview.height != defaultTargetHeight) {
                            mPreviewCallback?.invoke(ivHandwritingPreview, defaultTargetHeight)
                        } else {
                            mPreviewCallback?.invoke(
                                ivHandwritingPreview, ivHandwritingPreview.height
                            )
                        }
                    }
                }
            } else {
                ivHandwritingPreview.post {
                    mPreviewCallback?.invoke(ivHandwritingPreview, ivHandwritingPreview.height)
                }
            }
        }
    }

    /**
     * Takes a gear of 1..12. If it matches the default level for the anchor and type, the label
     * reads "default"; otherwise it offers restore.
     */
    private fun setPenThicknessState(progress: Int) {
        if (progress == getDefaultThickNessLevel()) {
            setPenThicknessStateDefault()
        } else {
            setPenThicknessStateContent()
        }
    }

    /**
     * Restore state: the label uses the theme label color, which marks it as clickable. This is
     * also the text the click handler checks for.
     */
    private fun setPenThicknessStateContent() {
        mTvPenThicknessState?.setText(R.string.de_toolkit_pen_thickness_restore)
        mTvPenThicknessState?.setTextColor(getThemeColor(R.attr.couiColorLabelTheme))
    }

    private fun setPenThicknessStateDefault() {
        mTvPenThicknessState?.setText(R.string.de_toolkit_default_value)
        mTvPenThicknessState?.setTextColor(getThemeColor(R.attr.couiColorLabelPrimary))
    }

    /**
     * The preview refresh runs first, then the type, title, color and anchor are stored.
     * Anchor-dependent defaults used later in this method therefore see the new anchor.
     * isPenThickType shows only the thickness row; otherwise the rows depend on the paint type.
     */
    fun changeTo(view: View, paint: Paint, isPenThickType: Boolean, penThicknessGear: Int) {
        preViewPain(penThicknessGear, paint.mType == Paint.Type.ERASER)
        mPaintType = paint.mType
        setTitle(paint.mType)
        mSelectorColor = paint.rgbColor()
        mAnchorView = view

        if (isPenThickType) {
            mPenPointContainer?.visibility = View.GONE
            mPressureSensitivityContainer?.visibility = View.GONE
            mAlphaContainer?.visibility = View.GONE
            mPenThicknessContainer?.visibility = View.VISIBLE
            mStraightLineDrawingContainer?.visibility = View.GONE

            AppLogger.PAINT.d(TAG, "penThicknessGear:$penThicknessGear")
            // Gears outside 1..12 leave the seek bar, label and preview unchanged.
            if (penThicknessGear in 1..12) {
                mPenThicknessSeekbar?.progress = penThicknessGear - 1
                setPenThicknessState(penThicknessGear)
                setPenThicknessChanged(penThicknessGear)
            }

            if (mPaintType == Paint.Type.ERASER) {
                mTvPenThickness?.setText(R.string.de_toolkit_eraser_thickness)
            } else {
                mTvPenThickness?.setText(R.string.de_toolkit_brush_thickness)
            }
        } else {
            when (mPaintType) {
                Paint.Type.PEN -> {
                    mPenPointContainer?.visibility = View.VISIBLE
                    mPressureSensitivityContainer?.visibility = View.VISIBLE
                    mAlphaContainer?.visibility = View.VISIBLE
                    mPenThicknessContainer?.visibility = View.GONE
                    mStraightLineDrawingContainer?.visibility = View.GONE

                    // mAlpha is scaled to the 0..1000 range. Example: an alpha of 0.5 with max
                    // 1000 gives progress 500, shown as 50%.
                    mAlphaSeekbar?.run { progress = (paint.mAlpha * max).roundToInt() }
                    updateAlphaSeekbarColor(paint.rgbColor())

                    // Fractions become section positions by truncation. Example: mSenson 0.75
                    // times 4 gives progress 3, shown as 75%.
                    mPenPointSeekbar?.progress = (paint.mTipLength * 4).toInt()
                    mPressureSensitivitySeekbar?.progress =
                        (paint.mSenson * PEN_SECTION_PROGRESS).toInt()
                }

                Paint.Type.BALLPEN,
                Paint.Type.PENCIL
                -> {
                    mPenPointContainer?.visibility = View.GONE
                    mPressureSensitivityContainer?.visibility = View.GONE
                    mAlphaContainer?.visibility = View.VISIBLE
                    mPenThicknessContainer?.visibility = View.GONE
                    mStraightLineDrawingContainer?.visibility = View.GONE

                    mAlphaSeekbar?.run { progress = (paint.mAlpha * max).roundToInt() }
                    updateAlphaSeekbarColor(paint.rgbColor())
                }

                Paint.Type.MARK -> {
                    mPenPointContainer?.visibility = View.GONE
                    mPressureSensitivityContainer?.visibility = View.GONE
                    mAlphaContainer?.visibility = View.VISIBLE
                    mPenThicknessContainer?.visibility = View.GONE
                    // Only the highlighter shows the straight-line drawing row.
                    mStraightLineDrawingContainer?.visibility = View.VISIBLE

                    mAlphaSeekbar?.run { progress = (paint.mAlpha * max).roundToInt() }
                    updateAlphaSeekbarColor(paint.rgbColor())
                }

                else -> {}
            }
        }

        // The eraser and highlighter use the dp_80 container height, and only the highlighter adds
        // dp_5 of vertical padding. Other types use dp_60 with no padding. Reassigning
        // layoutParams applies the new height.
        when (paint.mType) {
            Paint.Type.ERASER ,
            Paint.Type.MARK-> {

                mHandwritingContainer?.let {
                    val layoutParams = it.layoutParams
                    layoutParams.height=context.resources.getDimensionPixelSize(R.dimen.dp_80)
                    if (paint.mType == Paint.Type.MARK) {
                        val padding = context.resources.getDimensionPixelSize(R.dimen.dp_5)
                        mHandwritingContainer?.setPadding(
                            0,
                            padding,
                            0,
                            padding
                        )
                    } else {
                        mHandwritingContainer?.setPadding(0, 0, 0, 0)
                    }
                    it.layoutParams = layoutParams
                }

            }

            else -> {
                mHandwritingContainer?.let {
                    val layoutParams = it.layoutParams
                    layoutParams.height =
                        context.resources.getDimensionPixelSize(R.dimen.dp_60)

                    if (it.paddingTop != 0) {
                        it.setPadding(0, 0, 0, 0)
                    }
                    it.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * Tints the secondary layer of the alpha track as a gradient from transparent to the paint
     * color. shl(8).ushr(8) clears the top byte, the alpha channel. Example: 0xFF3366CC becomes
     * 0x003366CC. The gradient is reversed when isRtl() is true, so the opaque end stays on the
     * side of higher progress.
     */
    private fun updateAlphaSeekbarColor(@ColorInt color: Int) {
        (mAlphaSeekbar?.background as? LayerDrawable)?.run {
            findDrawableByLayerId(R.id.de_toolkit_seekbar_bg_secondary_layer)?.let {
                if (it is GradientDrawable) {
                    val range = if (isRtl()) {
                        intArrayOf(color, color.shl(8).ushr(8))
                    } else {
                        intArrayOf(color.shl(8).ushr(8), color)
                    }
                    it.colors = range
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateAlphaSeekbarPop(seekBar: SeekBar, progress: Int) {
        // Progress below 10 is raised to 10, so the smallest value shown and reported is 1%.
        // Example: progress 5 gives 1%, and progress 555 gives 55%. The listener receives the same
        // whole-percent integer.
        mTvAlphaValue?.text = "${progress.coerceAtLeast(10) / 10}%"
        mOnAlphaChangedListener?.invoke(seekBar.progress.coerceAtLeast(10) / 10)
        preViewPain(progress + 1, false)
    }

    /**
     * Types without a title string leave the title view unchanged rather than hiding it.
     */
    fun setTitle(type: Paint.Type) {
        when (type) {
            Paint.Type.PEN -> R.string.de_toolkit_pen
            Paint.Type.PENCIL -> R.string.de_toolkit_pencil
            Paint.Type.BALLPEN -> R.string.de_toolkit_ballpen
            Paint.Type.MARK -> R.string.de_toolkit_fluore
            Paint.Type.ERASER -> R.string.de_toolkit_eraser
            Paint.Type.GEOMETRY -> R.string.de_toolkit_shape
            else -> null
        }?.let {
            mTitle?.visibility = View.VISIBLE
            mTitle?.setText(it)
        }
    }

    fun setWriteEffectListener(block: (pointed: Float, type: Int) -> Unit) {
        mWriteEffectListener = block
    }

    fun setOnAlphaChangeListener(block: (alpha: Int) -> Unit) {
        mOnAlphaChangedListener = block
    }

    fun setOnPenThicknessChangeListener(block: (penThickness: Float, penThicknessGear: Int) -> Unit) {
        mOnPenThicknessChangedListener = block
    }

    fun setPreviewCallback(block: (preview: ImageView, targetHeight: Int) -> Unit) {
        mPreviewCallback = block
    }

    fun setStraightLineDrawingChangedListener(block: (isOpen: Boolean) -> Unit) {
        mStraightLineDrawingChangedListener = block
    }
}
