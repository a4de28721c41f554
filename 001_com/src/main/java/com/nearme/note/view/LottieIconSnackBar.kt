/*
 * Builds a snackbar whose icon can be swapped for a looping animation view and whose text can be
 * switched to one line, with the action placed right after it. The companion `make` finds a parent
 * and falls back to `Theme_COUI_Main` when the context lacks two color attributes. It then
 * inflates and configures the layout and adds it to the parent unless a visible snackbar is
 * detected there. Call `showLottieIcon` before `show` so `show` has an animation to start.
 * `textShowSingleLine(true)` sets a flag that makes every later measure pass recompute the text's
 * maximum width.
 */
package com.nearme.note.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.garberex.appcompat.snackbar.COUISnackBar
import com.oplus.anim.EffectiveAnimationView
import com.oplus.note.base.R
import com.oplus.note.logger.NoteLoggers

class LottieIconSnackBar : COUISnackBar {
    companion object {
        private const val TAG = "CustomSnackBar"

        @JvmStatic
        fun make(
            view: View,
            text: String,
            duration: Int,
            bottomMargin: Int
        ): LottieIconSnackBar {
            // Delegates to the overload below using the view's own context.
            return make(view.context, view, text, duration, bottomMargin)
        }

        @JvmStatic
        fun make(
            context: Context,
            view: View,
            text: String,
            duration: Int,
            bottomMargin: Int
        ): LottieIconSnackBar {
            var ctx = context
            // Throws `IllegalArgumentException` when `findSuitableParent` returns null, so callers
            // must pass a view that sits inside a usable container.
            val parent = findSuitableParent(view) ?: throw IllegalArgumentException(
                "No suitable parent found from the given view. Please provide a valid view."
            )

            // Check if context has required theme attributes; if not, wrap it with a default theme
            val tempTypedValue = TypedValue()
            // Both attributes must resolve; because of `&&`, the second lookup is skipped when the
            // first fails.
            val hasRequiredTheme = ctx.theme.resolveAttribute(
                com.support.appcompat.R.attr.couiColorSurfaceTop,
                tempTypedValue,
                true
            ) && ctx.theme.resolveAttribute(
                com.support.appcompat.R.attr.couiColorPrimaryNeutral,
                tempTypedValue,
                true
            )
            if (!hasRequiredTheme) {
                // The wrap happens before inflation so the inflated views resolve their colors
                // from the fallback theme.
                ctx = ContextThemeWrapper(
                    ctx,
                    com.support.appcompat.R.style.Theme_COUI_Main
                )
                Log.e(
                    TAG,
                    "Expected theme to define couiColorSurfaceTop and couiColorPrimaryNeutral."
                )
            }

            val inflater = LayoutInflater.from(ctx)
            // Inflating with the parent but without attaching gives the root layout params from
            // that parent, which the `MarginLayoutParams` cast below relies on. The cast to
            // `LottieIconSnackBar` requires the layout's root to be this class.
            val layout: LottieIconSnackBar = inflater.inflate(
                R.layout.layout_custom_snack_bar, parent, false
            ) as LottieIconSnackBar
            val param = layout.layoutParams as MarginLayoutParams
            layout.setContentText(text)
            layout.setDuration(duration)
            layout.setParent(parent)
            param.bottomMargin = bottomMargin
            // This writes a static field on `COUISnackBar`, so the value is shared beyond this
            // instance.
            COUISnackBar.mCOUISnackBarBottomMargin = bottomMargin
            // Before the first layout pass `height` is still 0, so with `bottomMargin` 48 the
            // start offset is just 48.
            layout.translationY = (bottomMargin + layout.height).toFloat() // 初始位置在屏幕底部下方
            var hasSnackBarShow = false
            // Each `COUISnackBar` child overwrites the flag, so only the last one found decides
            // whether the new bar is added.
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                if (child is COUISnackBar) {
                    hasSnackBarShow = child.visibility != View.GONE
                }
            }
            // When a bar is already showing, the new layout is still returned but is never
            // attached to the parent.
            if (!hasSnackBarShow) parent.addView(layout, param)
            return layout
        }
    }

    /**
     * Read in `onMeasure` to decide whether the text width must be limited.
     */
    private var changeTextSingleLine = false
    private var iconLottieView: EffectiveAnimationView? = null

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun initCOUISnackBar(context: Context, attributeSet: AttributeSet) {
        super.initCOUISnackBar(context, attributeSet)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // This runs after `super.onMeasure` so the measured widths used in the calculation are
        // current.
        if (changeTextSingleLine == true) {
            updateContentViewMaxWidth()
        }
    }

    override fun show() {
        super.show()
        // If `showLottieIcon` was never called, this is null and only the base icon behaviour
        // remains.
        iconLottieView?.playAnimation()
    }

    /**
     * Each call builds a fresh animation view that replaces whatever icon view is current.
     */
    fun showLottieIcon(res:Int) {
        replaceIconView(context)
        iconLottieView?.setAnimation(res)
    }

    /**
     * The new view takes the old icon's id and layout params so that relative-layout rules
     * pointing at that id still hold. It is then fixed at 24dp square with 12dp top and bottom
     * margins and becomes `mIconDrawableView` for later width calculations.
     */
    private fun replaceIconView(context: Context) {
        val iconLayoutParam = mIconDrawableView.layoutParams
        iconLottieView = EffectiveAnimationView(context)
        iconLottieView?.id = mIconDrawableView.id
        iconLottieView?.loop(true)
        mSnackBarLayout.removeView(mIconDrawableView)
        mSnackBarLayout.addView(iconLottieView, iconLayoutParam)
        iconLottieView?.let {
            val param = it.layoutParams as MarginLayoutParams
            param.width = context.resources.getDimensionPixelSize(R.dimen.dp_24)
            param.height = context.resources.getDimensionPixelSize(R.dimen.dp_24)
            param.topMargin = context.resources.getDimensionPixelSize(R.dimen.dp_12)
            param.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.dp_12)
            it.layoutParams = param
        }
        mIconDrawableView = iconLottieView
    }

    private fun changeLayoutPara(context: Context) {
        // Moves the action from the parent's end to just after the content text, with both
        // vertically centered.
        val param = mActionView.layoutParams as RelativeLayout.LayoutParams
        param.removeRule(ALIGN_PARENT_END)
        param.removeRule(CENTER_IN_PARENT)
        param.addRule(END_OF, com.support.snackbar.R.id.tv_snack_bar_content)
        param.addRule(CENTER_VERTICAL)

        val contentParam = mContentView.layoutParams as RelativeLayout.LayoutParams
        // The text is forced to one line ending in an ellipsis, with a 116dp minimum so it is not
        // squeezed away.
        mContentView.setSingleLine()
        mContentView.ellipsize = TextUtils.TruncateAt.END
        mContentView.minWidth = context.resources.getDimensionPixelSize(R.dimen.dp_116)
        contentParam.addRule(CENTER_VERTICAL)
        contentParam.removeRule(ALIGN_PARENT_TOP)

        val actionPara = actionView.layoutParams as MarginLayoutParams
        actionPara.setMarginStart(0)
    }

    fun textShowSingleLine(changeTextSingleLine: Boolean) {
        this.changeTextSingleLine = changeTextSingleLine
        // Passing false only stores the flag; it does not undo layout changes made by an earlier
        // true call.
        if (changeTextSingleLine) {
            changeLayoutPara(context)
            isAdjustLayout = false
            requestLayout()
        }
    }

    private fun updateContentViewMaxWidth() {
        val iconParam = mIconDrawableView.layoutParams as MarginLayoutParams
        val iconMarginH = iconParam.width + iconParam.marginStart + iconParam.marginEnd

        val actionParam = actionView.layoutParams as MarginLayoutParams
        val actionMarginH =
            actionParam.marginStart + actionParam.marginEnd + actionView.paddingStart + actionView.paddingEnd + actionView.measuredWidth

        val contentParam = mContentView.layoutParams as MarginLayoutParams
        val contentMargin = contentParam.marginStart + contentParam.marginEnd
        // For example, a 600px bar with a 48px icon block, a 100px action block and 24px of
        // content margins leaves a maximum text width of 428px.
        val maxWidth = mSnackBarLayout.measuredWidth - iconMarginH - actionMarginH - contentMargin
        mContentView.maxWidth = maxWidth

        NoteLoggers.basic.log(
            Log.DEBUG, TAG, "updateContentViewMaxWidth maxWidth=${maxWidth}" +
                    "  mSnackBarLayout width=${mSnackBarLayout.measuredWidth} iconWidth=${iconMarginH}" +
                    " actionWidth=${actionMarginH} contentMargin=${contentMargin}" +
                    ""
        )
    }
}
