/*
 * Builds and shows snack bars anchored to a given view, all created through createSnackBar, which
 * decides the bottom margin. A positive marginBottom in SnackBarParams is used as is; otherwise
 * the margin is the dp_88 dimension, plus the navigation bar inset when one is passed in. Only
 * show reads the real navigation bar inset from the view's root window insets; the other entry
 * points pass zero. showAigcTextSnackBar returns a configured bar without showing it, so the
 * caller must call show on it.
 */
package com.nearme.note.util

import android.view.View
import android.view.ViewGroup

import androidx.core.view.WindowInsetsCompat

import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.snackbar.COUISnackBar
import com.nearme.note.MyApplication
import com.nearme.note.view.LottieIconSnackBar
import com.ixlalor.note.R

object SnackBarManager {
    /**
     * Both durations are 5000 and are passed straight to the snack bar.
     */
    const val DURATION_HAS_ICON = 5000
    const val DURATION_DEFAULT = 5000

    /**
     * Picks the bottom margin in three cases. Suppose dp_88 resolves to 264 px. With marginBottom
     * 40, the margin is 40. With marginBottom -1 and bottomInsets 126, it is 390. With
     * marginBottom -1 and bottomInsets 0, it is 264.
     */
    internal fun createSnackBar(params: SnackBarParams, bottomInsets: Int): LottieIconSnackBar =
        if (params.marginBottom > 0) {
            LottieIconSnackBar.make(
                params.view,
                params.text,
                params.duration,
                params.marginBottom
            )
        } else {
            // Resolved through the application context, not the anchor view's context.
            val marginBottom = MyApplication.appContext.resources.getDimensionPixelSize(R.dimen.dp_88)
            if (bottomInsets > 0) {
                LottieIconSnackBar.make(
                    params.view,
                    params.text,
                    params.duration,
                    bottomInsets + marginBottom
                )
            } else {
                LottieIconSnackBar.make(
                    params.view,
                    params.text,
                    params.duration,
                    marginBottom
                )
            }
        }

    fun show(
        params: SnackBarParams,
        actionText: String? = null,
        textDirection: Int = -1,
        onClickListener: View.OnClickListener? = null
    ) {
        // An explicit margin skips the inset lookup, so the bar shows even when the view is
        // detached.
        if (params.marginBottom > 0) {
            val snackBar = createSnackBar(params, 0)
            actionText?.let {
                snackBar.setOnAction(actionText, onClickListener)
            }
            // The default of -1 leaves the bar's text direction unchanged.
            if (textDirection >= 0) {
                snackBar.setTextDirection(textDirection)
            }
            snackBar.show()
        } else {
            // A detached view has no root insets, and then nothing is shown at all.
            val rootInsets = params.view.rootWindowInsets ?: return
            val insets: WindowInsetsCompat = WindowInsetsCompat.toWindowInsetsCompat(rootInsets)
            val navInst = insets.getInsets(
                WindowInsetsCompat.Type.navigationBars()
            )
            val snackBar = createSnackBar(params, navInst.bottom)
            actionText?.let {
                snackBar.setOnAction(actionText, onClickListener)
            }
            if (textDirection >= 0) {
                snackBar.setTextDirection(textDirection)
            }
            snackBar.show()
        }
    }

    fun showNew(
        params: SnackBarParams,
        actionText: String? = null,
        textDirection: Int = -1,
        onClickListener: View.OnClickListener? = null
    ) {
        // Always passes zero insets, so the navigation bar height is never added here.
        val snackBar = createSnackBar(params, 0)
        actionText?.let {
            snackBar.setOnAction(actionText, onClickListener)
        }
        if (textDirection >= 0) {
            snackBar.setTextDirection(textDirection)
        }
        snackBar.show()
    }

    fun showAigcTextSnackBar(
        params: SnackBarParams,
        onClickListener: View.OnClickListener? = null
    ): COUISnackBar {
        val snackBar = createSnackBar(params, 0)
        // Shows an animated icon and keeps the text on a single line.
        snackBar.showLottieIcon(R.raw.ai_generating)
        snackBar.textShowSingleLine(true)
        val contentView = snackBar.contentView
        val layoutparms = contentView.layoutParams
        if (layoutparms is ViewGroup.MarginLayoutParams) {
            layoutparms.marginStart = params.view.context.resources.getDimensionPixelSize(R.dimen.dp_6)
            contentView.setLayoutParams(layoutparms)
        }

        val actionView = snackBar.actionView
        if (actionView != null) {
            // Clearing the text leaves only the stop drawable visible, sized below as a 28dp
            // square.
            actionView.text = ""
            actionView.background = params.view.context.getDrawable(R.drawable.icon_aigc_text_stop)
            var actionViewLp = actionView.layoutParams
            actionViewLp.width = params.view.context.resources.getDimensionPixelOffset(R.dimen.dp_28)
            actionViewLp.height = params.view.context.resources.getDimensionPixelOffset(R.dimen.dp_28)
            actionView.layoutParams = actionViewLp
            // The layout params are read again after being assigned, before checking whether they
            // carry margins.
            actionViewLp = actionView.layoutParams
            if (actionViewLp is ViewGroup.MarginLayoutParams) {
                actionViewLp.marginEnd = params.view.context.resources.getDimensionPixelOffset(R.dimen.dp_10)
                actionView.setLayoutParams(actionViewLp)
            }

            // Replaces any click listener on the action view: the bar dismisses first, then
            // forwards the click to the caller.
            actionView.setOnClickListener { v: View ->
                snackBar.dismiss()
                onClickListener?.onClick(v)
            }
        }
        // Set after configuration so the bar stays up until dismissed; the bar is returned
        // unshown.
        snackBar.duration = Int.MAX_VALUE
        return snackBar
    }

    fun showIconSnackBar(
        params: SnackBarParams,
        actionText: String? = null,
        onClickListener: View.OnClickListener? = null
    ): COUISnackBar{
        val snackBar = createSnackBar(params, 0)
        actionText?.let {
            snackBar.setOnAction(actionText, onClickListener)
        }
        snackBar.showLottieIcon(R.raw.ai_generating)
        val contentView = snackBar.contentView
        val layoutparms = contentView.layoutParams
        if (layoutparms is ViewGroup.MarginLayoutParams) {
            layoutparms.marginStart = params.view.context.resources.getDimensionPixelSize(R.dimen.dp_6)
            contentView.setLayoutParams(layoutparms)
        }
        // Tints the action text with the theme's primary color attribute.
        snackBar.actionView.setTextColor(
            COUIContextUtil.getAttrColor(
                snackBar.actionView.context,
                R.attr.couiColorPrimary
            )
        )
        snackBar.actionView.invalidate()
        // The bar is shown immediately and returned so the caller can dismiss it later without
        // animation.
        snackBar.setDismissWithoutAnimate(true)
        snackBar.show()
        return snackBar
    }
}
