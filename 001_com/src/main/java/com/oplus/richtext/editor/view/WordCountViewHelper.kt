/*
 * Builds and maintains a small word-count label inside a blurred backdrop pinned to the bottom-end
 * corner of a ConstraintLayout parent. createWordCountViewParent creates the backdrop, then the
 * label, and nests the label in the backdrop. updateWordCountView and updateMargin then show,
 * hide, relabel and lift it, and onConfigurationChanged recolours the label. The label background
 * depends on lightMode and on whether the backdrop's render effect was applied, so onInitViews
 * should run before the views are created. After release, every update and recolour call does
 * nothing.
 */
package com.oplus.richtext.editor.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.RenderEffect
import android.graphics.Shader
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.richtext.core.utils.RichUiHelper
import com.oplus.richtext.editor.R

class WordCountViewHelper {

    /**
     * Label set by createWordCountViewParent; while it is null, text updates are dropped.
     */
    var wordCountView: TextView? = null
    /**
     * Backdrop holding the label; updateWordCountView toggles its visibility, and its
     * effectApplied flag helps pick the label background.
     */
    var backdropView: BackdropBlurView? = null
    /**
     * Read from resources by createBackdropView and used by updateMargin as the base it adds
     * offsets to; it is 0 until a backdrop has been created.
     */
    var marginBottom: Int = 0

    /**
     * True after onInitViews reports a light OS; it forces the light label background whatever the
     * blur state.
     */
    var lightMode: Boolean = false

    /**
     * Creates a centred 12 sp medium-weight label with padding from resources, but neither stores
     * it nor adds it to a parent.
     */
    @SuppressLint("PrivateResource")
    fun createWordCountView(context: Context): TextView {

        val wordCountView = TextView(context)
        wordCountView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        wordCountView.gravity = Gravity.CENTER
        val backdrop = backdropView
        // The light colour is used only when a backdrop exists and either its effect was not
        // applied or lightMode is set; effectApplied true with lightMode false, or no backdrop at
        // all, gives word_count_view_bg.
        val bgColor = if (backdrop != null && (!backdrop.effectApplied || lightMode)) {
            context.getColor(R.color.word_count_light_view_bg)
        } else {
            context.getColor(R.color.word_count_view_bg)
        }
        wordCountView.setBackgroundColor(bgColor)

        val textColor = context.getColor(com.support.appcompat.R.color.coui_color_label_secondary_variant)
        wordCountView.setTextColor(textColor)
        wordCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
        val typeFace = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        wordCountView.typeface = typeFace
        wordCountView.setPadding(
            wordCountView.resources.getDimensionPixelSize(R.dimen.word_count_padding_horizontal),
            wordCountView.resources.getDimensionPixelSize(R.dimen.word_count_padding_vertical),
            wordCountView.resources.getDimensionPixelSize(R.dimen.word_count_padding_horizontal),
            wordCountView.resources.getDimensionPixelSize(R.dimen.word_count_padding_vertical)
        )

        return wordCountView
    }

    /**
     * Creates the backdrop hidden, pinned to the parent's end and bottom with margins from
     * resources, and records the bottom margin; it does not assign backdropView.
     */
    fun createBackdropView(context: Context): BackdropBlurView {
        marginBottom = context.resources.getDimensionPixelSize(R.dimen.word_count_view_margin_bottom)
        val marginEnd = context.resources.getDimensionPixelSize(R.dimen.word_count_view_margin_right)

        val backdropView = BackdropBlurView(context)
        backdropView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        backdropView.visibility = View.GONE
        val constraintLayoutViewLayoutParams = backdropView.layoutParams as ConstraintLayout.LayoutParams
        constraintLayoutViewLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        constraintLayoutViewLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        constraintLayoutViewLayoutParams.marginEnd = marginEnd
        constraintLayoutViewLayoutParams.bottomMargin = marginBottom
        backdropView.layoutParams = constraintLayoutViewLayoutParams

        return backdropView
    }

    /**
     * Shows or hides the backdrop and the label with it; null or empty text keeps the current
     * label text, which lets updateMargin change only visibility.
     */
    fun updateWordCountView(text: String?, visibility: Boolean) {
        backdropView?.visibility = if (visibility) {
            View.VISIBLE
        } else {
            View.GONE
        }

        if (text != null && text.isNotEmpty()) {
            wordCountView?.text = text
        }
    }

    /** On a light OS the blur is not used, so the label keeps its light background. */
    fun onInitViews(context: Context, isNotLightOS: Boolean) {
        lightMode = !isNotLightOS
    }

    /** The backdrop with the count label inside, for the editor to add at its bottom-end corner. */
    fun createWordCountViewParent(context: Context): View {
        // The backdrop is stored first, so createWordCountView sees it when choosing the label
        // background.
        val backdrop = createBackdropView(context)
        backdropView = backdrop
        val countView = createWordCountView(context)
        wordCountView = countView
        backdrop.addView(countView)
        return backdrop
    }

    /**
     * Places the label [bottom] pixels higher than its own margin, and above the system bar unless
     * the window is a zoom window; [visible] shows or hides it.
     */
    fun updateMargin(bottom: Int, systemInsetBottom: Int, isZoomWindow: Boolean, visible: Boolean) {
        val backdrop = backdropView ?: return
        val params = backdrop.layoutParams as? ConstraintLayout.LayoutParams ?: return
        // With marginBottom 24, bottom 100 and an inset of 48, this gives 172 outside a zoom
        // window and 124 inside one.
        params.bottomMargin = marginBottom + bottom + if (isZoomWindow) 0 else systemInsetBottom
        backdrop.layoutParams = params
        updateWordCountView(null, visible)
    }

    /** Reapplies the label colours for the new configuration (day or night). */
    fun onConfigurationChanged(context: Context) {
        // Does nothing until the label exists; because it uses the same rule as creation, a change
        // in effectApplied or lightMode since then shows up only here.
        val countView = wordCountView ?: return
        val backdrop = backdropView
        val bgColor = if (backdrop != null && (!backdrop.effectApplied || lightMode)) {
            context.getColor(R.color.word_count_light_view_bg)
        } else {
            context.getColor(R.color.word_count_view_bg)
        }
        countView.setBackgroundColor(bgColor)
        countView.setTextColor(context.getColor(com.support.appcompat.R.color.coui_color_label_secondary_variant))
    }

    /**
     * Only drops the references; the views stay in their parent.
     */
    fun release() {
        wordCountView = null
        backdropView = null
    }

    /**
     * ConstraintLayout that, on supported builds, gets a background render effect of a colour
     * filter applied over a blur; effectApplied records whether the last attempt succeeded, and
     * children are clipped to the outline from BackdropOutlineProvider.
     */
    @SuppressLint("AppCompatCustomView")
    inner class BackdropBlurView constructor(
        context: Context,
    ) : ConstraintLayout(context) {

        /**
         * Read once at construction; when false, no blur is ever built and effectApplied stays
         * false.
         */
        private val supported: Boolean
        private var blurEffect: RenderEffect? = null
        private var colorFilter: ColorMatrixColorFilter? = null

        var effectApplied: Boolean = false

        /**
         * Both the blur (radius 100) and the saturation filter (1.0 leaves colours unchanged) must
         * exist before applyRenderEffect, which skips the effect if either is null.
         */
        init {
            supported = OplusBuildProxy.isOplusVersionSupported()
            if (supported) {
                setBlurRadius(100f)
                setSaturation(1.0f)
                applyRenderEffect(colorFilter, blurEffect)
            }
            outlineProvider = BackdropOutlineProvider()
            clipToOutline = true
            // animate() returns the same animator for this view, so later property animations use
            // this decelerating interpolator.
            animate().interpolator = DecelerateInterpolator(2.0f)
        }

        /**
         * Allocates a new anti-aliased Paint and Path on every draw and fills the full bounds as a
         * rounded rect with 6 dp corners.
         */
        @SuppressLint("DrawAllocation")
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                isAntiAlias = true
            }
            val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
            val path = Path().apply {
                addRoundRect(
                    rectF,
                    RichUiHelper.dpToPxInt(6).toFloat(),
                    RichUiHelper.dpToPxInt(6).toFloat(),
                    Path.Direction.CCW
                )
            }

            canvas.drawPath(path, paint)
        }

        /**
         * The filter processes the blurred output, and the result is set through OplusBuildProxy;
         * any Throwable is logged and clears effectApplied, as do an unsupported build or a null
         * argument; neither argument is stored.
         */
        fun applyRenderEffect(colorFilter: ColorMatrixColorFilter?, blurEffect: RenderEffect?) {
            if (supported && colorFilter != null && blurEffect != null) {
                try {
                    val effect = RenderEffect.createColorFilterEffect(colorFilter, blurEffect)
                    OplusBuildProxy.setBackgroundRenderEffect(effect, this)
                    effectApplied = true
                } catch (throwable: Throwable) {
                    NoteLoggers.untitledLogger.error("RichEditor", "${"setBackgroundRenderEffect, e:"}$throwable")
                    effectApplied = false
                }
            } else {
                effectApplied = false
            }
        }

        /**
         * Uses the given effect as the blur input with the stored filter; neither overload stores
         * its argument, so later applies fall back to the stored values.
         */
        @RequiresApi(31)
        fun setBackgroundRenderEffect(effect: RenderEffect?) {
            applyRenderEffect(colorFilter, effect)
        }

        fun setBackgroundRenderEffect(colorFilter: ColorMatrixColorFilter?) {
            applyRenderEffect(colorFilter, blurEffect)
        }

        /**
         * Only stores a mirror-tiled blur, which takes effect at the next applyRenderEffect; on
         * unsupported builds it does nothing.
         */
        fun setBlurRadius(radius: Float) {
            if (supported) {
                blurEffect = RenderEffect.createBlurEffect(
                    radius, radius,
                    Shader.TileMode.MIRROR
                )
            }
        }

        /**
         * Stores a saturation filter (0 greys out, 1 keeps colours) without applying it, even on
         * unsupported builds.
         */
        fun setSaturation(saturation: Float) {
            val colorMatrix = ColorMatrix()
            colorMatrix.setSaturation(saturation)
            val colorFilter = ColorMatrixColorFilter(colorMatrix)
            this.colorFilter = colorFilter
        }
    }
}
