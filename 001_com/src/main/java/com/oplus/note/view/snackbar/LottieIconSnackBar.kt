/*
 * Builds a snack bar whose leading icon can be swapped for a looping animation view, and whose
 * content text and action can share one line. The factory inflates the view from a layout and
 * checks the theme colors. It then sets the text, duration, parent and bottom margin, and adds the
 * view to the parent unless the last snack bar child there is not GONE. After
 * replaceIconWithLottie, mIconDrawableView holds the animation view, so later sizing and measuring
 * act on it. setActionOnlyLayout sets the flag that makes onMeasure cap the content width, and
 * show starts the animation when one was installed.
 */
package com.oplus.note.view.snackbar

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import com.garberex.appcompat.snackbar.COUISnackBar
import com.oplus.anim.EffectiveAnimationView
import com.oplus.note.base.R.layout
import com.oplus.note.baseres.R.dimen
import com.oplus.note.logger.NoteLoggers
import com.support.appcompat.R

class LottieIconSnackBar : COUISnackBar {
    companion object Factory {

        /**
         * Create a new [LottieIconSnackBar] based on the given [view], [text], [duration] and
         * [marginBottom].
         *
         * @param view The view to find a parent from.
         * @param text The text to show.
         * @param duration How long to display the message.
         * @param marginBottom The bottom margin of the snack bar.
         * @return [LottieIconSnackBar] instance
         */
        @JvmStatic
        fun create(view: View, text: String, duration: Int, marginBottom: Int): LottieIconSnackBar {
            var context = view.context

            val parent =
                findSuitableParent(view)
                    ?: throw IllegalArgumentException(
                        "No suitable parent found from the given view. Please provide a valid view."
                    )

            // Inflate the snack bar from xml
            val typedValue = TypedValue()
            // If the theme cannot resolve either color attribute, inflation falls back to a
            // context wrapped in the COUI main theme. The resolved values are only checked for
            // existence and are not used.
            if (!context
                    .theme
                    .resolveAttribute(
                        R.attr.couiColorSurfaceTop,
                        typedValue, /* resolveRefs= */
                        true,
                    ) ||
                !context
                    .theme
                    .resolveAttribute(
                        R.attr.couiColorPrimaryNeutral,
                        typedValue, /* resolveRefs= */
                        true,
                    )
            ) {
                context = ContextThemeWrapper(context, R.style.Theme_COUI_Main)
                Log.e(
                    "CustomSnackBar",
                    "Expected theme to define couiColorSurfaceTop and" +
                            " couiColorPrimaryNeutral.",
                )
            }
            // Inflated against the parent so the root gets layout params from that parent, but not
            // attached. The cast requires the layout's root element to be this class.
            @SuppressLint("InflateParams")
            val customSnackBar =
                LayoutInflater.from(context)
                    .inflate(layout.layout_custom_snack_bar, parent, /* attachToRoot= */ false)
                    as LottieIconSnackBar
            customSnackBar.setContentText(text)
            customSnackBar.setDuration(duration)
            customSnackBar.setParent(parent)
            // Apply the bottom margin and start below it
            val params = customSnackBar.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = marginBottom
            mCOUISnackBarBottomMargin = marginBottom
            // The view has not been laid out yet, so its height is 0 and the offset equals the
            // margin: a 200 px margin gives translationY 200f.
            customSnackBar.translationY = (customSnackBar.height + marginBottom).toFloat()
            var isChildLoad = false
            // Skip adding when a visible snack bar is already in the parent.
            for (index in 0 until parent.childCount) {
                // isChildLoad is overwritten for each snack bar child, so only the last one found
                // decides. A visible first child followed by a GONE one still lets the new view be
                // added.
                if (parent.getChildAt(index) is COUISnackBar) {
                    isChildLoad = parent.getChildAt(index).visibility != View.GONE
                }
            }

            if (!isChildLoad) {
                parent.addView(customSnackBar, params)
            }
            // Returned whether or not it was added to the parent.
            return customSnackBar
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Set only by replaceIconWithLottie; show plays it when it is non-null.
     */
    var lottieView: EffectiveAnimationView? = null
    /**
     * Set by setActionOnlyLayout and read by onMeasure to decide whether to cap the content width.
     */
    var isActionLayout = false

    override fun initCOUISnackBar(context: Context, attrs: AttributeSet) {
        super.initCOUISnackBar(context, attrs)
    }

    /**
     * Swaps the icon view for a looping animation view that keeps the icon's id and layout params,
     * so RelativeLayout rules that refer to that id still place other views around it. A non-null
     * size sets width and height to it with dp_14 top and bottom margins; null keeps the old
     * params.
     */
    fun replaceIconWithLottie(context: Context, size: Int?) {
        val layoutParams = mIconDrawableView.layoutParams

        lottieView =
            EffectiveAnimationView(context).apply {
                id = mIconDrawableView.id
                loop(true)
            }

        mSnackBarLayout.removeView(mIconDrawableView)
        mSnackBarLayout.addView(lottieView, layoutParams)

        size?.also {
            lottieView?.let { lottie ->
                (lottie.layoutParams as ViewGroup.MarginLayoutParams)
                    .apply {
                        width = size
                        height = size
                        topMargin = context.resources.getDimensionPixelSize(dimen.dp_14)
                        bottomMargin = context.resources.getDimensionPixelSize(dimen.dp_14)
                    }
                    .apply { lottie.layoutParams = this }
            }
        }

        // From here on, setIconWithSize and onMeasure read and resize the animation view instead
        // of the removed icon.
        mIconDrawableView = lottieView

        (mContentView.layoutParams as RelativeLayout.LayoutParams).apply {
            // The content is centered against the icon instead of being pinned to the top.
            addRule(RelativeLayout.CENTER_VERTICAL)
            removeRule(RelativeLayout.ALIGN_PARENT_TOP)
        }
    }

    /**
     * Maps style 1 to the dp_24 size and style 2 to dp_20. Any other style gives null, which
     * callers treat as leaving the icon size unchanged.
     */
    fun getIconSize(style: Int) =
        when (style) {
            1 -> {
                context.resources.getDimensionPixelSize(dimen.dp_24)
            }
            2 -> {
                context.resources.getDimensionPixelSize(dimen.dp_20)
            }
            else -> {
                null
            }
        }

    /**
     * Resizes the current icon view only for a known style, then sets the drawable in every case,
     * so an unknown style just changes the image.
     */
    fun setIconWithSize(@DrawableRes iconRes: Int, style: Int) {
        getIconSize(style)?.also { size ->
            mIconDrawableView?.let { iconView ->
                (iconView.layoutParams as ViewGroup.MarginLayoutParams)
                    .apply {
                        width = size
                        height = size
                        topMargin = context.resources.getDimensionPixelSize(dimen.dp_14)
                        bottomMargin = context.resources.getDimensionPixelSize(dimen.dp_14)
                    }
                    .apply { iconView.layoutParams = this }
            }
        }
        setIconDrawable(iconRes)
    }

    /**
     * Places the action directly after the content text, both vertically centered, instead of
     * pinning the action to the parent's end.
     */
    fun setActionOnlyLayout() {
        isActionLayout = true

        val context = context
        (mActionView.layoutParams as RelativeLayout.LayoutParams)
            .apply {
                removeRule(RelativeLayout.ALIGN_PARENT_END)
                removeRule(RelativeLayout.CENTER_IN_PARENT)
                addRule(RelativeLayout.END_OF, com.support.snackbar.R.id.tv_snack_bar_content)
                addRule(RelativeLayout.CENTER_VERTICAL)
            }
        mContentView.apply {
            // The content is kept to one ellipsized line of at least dp_116 width; onMeasure later
            // caps its maximum width.
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            minWidth =
                context.resources.getDimensionPixelSize(
                    com.oplus.note.base.R.dimen.dp_116
                )
        }
        (mContentView.layoutParams as RelativeLayout.LayoutParams)
            .apply {
                addRule(RelativeLayout.CENTER_VERTICAL)
                removeRule(RelativeLayout.ALIGN_PARENT_TOP)
            }

        (actionView.layoutParams as MarginLayoutParams)
            .apply { this.marginStart = 0 }
        // requestLayout makes the changed rules and margins take effect.
        isAdjustLayout = false
        requestLayout()
    }

    override fun show() {
        super.show()
        lottieView?.playAnimation()
    }

    @SuppressLint("RestrictedApi")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: a 1000 px layout, an icon of 24 + 8 + 8 = 40, and an action of 16 + 16 padding,
        // zero margins and 168 measured = 200. With content margins of 12 + 12 = 24, maxWidth =
        // 1000 - 40 - 200 - 24 = 736.
        if (isActionLayout) {
            val iconWidth =
                (mIconDrawableView.layoutParams as MarginLayoutParams).let {
                    it.width + it.marginStart + it.marginEnd
                }
            val actionWidth =
                (actionView.layoutParams as MarginLayoutParams).let {
                    actionView.paddingStart + actionView.paddingEnd + it.marginStart + it.marginEnd +
                            actionView.measuredWidth
                }
            val contentMargin =
                (mContentView.layoutParams as MarginLayoutParams).let {
                    it.marginStart + it.marginEnd
                }
            val maxWidth = mSnackBarLayout.measuredWidth - iconWidth - actionWidth - contentMargin

            // Set after super.onMeasure, so the pass that computed it was measured with the
            // previous cap.
            mContentView.maxWidth = maxWidth

            NoteLoggers.untitledLogger
                .log(
                    3,
                    "CustomSnackBar",
                    "updateContentViewMaxWidth maxWidth=$maxWidth " +
                            " mSnackBarLayout width=${mSnackBarLayout.measuredWidth}" +
                            " iconWidth=${iconWidth}" +
                            " actionWidth=${actionWidth}" +
                            " contentMargin=${contentMargin}",
                )
        }
    }
}
