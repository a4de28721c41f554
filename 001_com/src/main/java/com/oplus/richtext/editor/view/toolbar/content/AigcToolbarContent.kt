/*
 * Builds an AI result toolbar inside a ToolbarLayout and restyles its action buttons for the
 * option the user picked. bindLayout must run before anything else, because it sets the lateinit
 * container and toolbarView that every other method reads. Most inset and animation callbacks do
 * nothing. onInsetsApplied only moves the navigation bar height into the container's bottom
 * padding. getVisibleViewHeight reports the toolbar height unless the container is hidden or
 * tagged as animating out. updateActionButtons recolors and re-constrains the insert and replace
 * buttons, and on non-large screens hands the retry row to a layout listener.
 */
package com.oplus.richtext.editor.view.toolbar.content

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.richtext.editor.R
import com.oplus.richtext.editor.view.toolbar.ToolbarLayout
import com.oplus.richtext.editor.view.toolbar.view.AbsToolbarView
import com.oplus.richtext.editor.view.toolbar.view.AigcTextToolbarView
import com.oplus.richtext.editor.view.toolbar.view.TextWidthLayoutListener

private const val TAG = "AigcTextToolbar"

/**
 * AI 工具条
 */
internal class AigcToolbarContent : AbstractToolbarContent() {

    /**
     * Set only in bindLayout; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var toolbarView: AigcTextToolbarView

    internal lateinit var container: ViewGroup

    /**
     * Removes whatever the container held, so each call throws away the previous toolbar view and
     * builds a new one that takes the current uiMode.
     */
    override fun bindLayout(containerView: ToolbarLayout): AbstractToolbarContent {
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "initToolBarView")
        this.container = containerView
        this.toolbarView = AigcTextToolbarView(containerView.context, null)
        containerView.removeAllViews()
        containerView.addView(toolbarView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        ))
        initInsetsCallback()
        container?.let { toolbarView.setContainer(it) }
        toolbarView.toolbarUiMode = uiMode
        return this
    }

    override fun getToolbarView(): AbsToolbarView {
        return toolbarView
    }

    override fun getContainer(): ViewGroup {
        return container
    }

    override fun applyImeInset() {
        // do nothing
    }

    override fun clearImeInset() {
        // do nothing
    }

    /**
     * A tag that is missing or not a Boolean casts to null, and null counts as not animating. For
     * example, a visible container with no tag returns toolbarView.height, while a visible
     * container tagged true returns 0.
     */
    fun getVisibleViewHeight(): Int {
        val isAnimatingOut = container.getTag(com.oplus.note.baseres.R.id.aigc_menu_hide_animating) as? Boolean
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "getVisibleViewHeight: animTag$isAnimatingOut")
        val height = if (container.visibility == View.VISIBLE && isAnimatingOut != true) {
            toolbarView.height
        } else {
            0
        }
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "getVisibleViewHeight: $height")
        return height
    }

    override fun onInsetsApplied(
        isImeVisible: Boolean, imeHeight: Int, insets: WindowInsetsCompat
    ) {
        val navBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        // Only the bottom padding changes, and it becomes the navigation bar inset; start, top and
        // end padding are kept.
        container.setPaddingRelative(container.paddingStart, container.paddingTop, container.paddingEnd, navBar.bottom)
        // Posting defers the relayout to a later main-thread message instead of running it inside
        // the inset dispatch.
        container.post {
            container.requestLayout()
        }
    }

    override fun onPrepareAnimation() {
        // do nothing
    }

    override fun onInsetsProgress(
        imeHeight: Int, progress: Float?, imeVisible: Boolean
    ) {
        // do nothing
    }

    override fun onEndAnimation(progress: Float, imeHeight: Int, imeVisible: Boolean) {
        // do nothing
    }

    override fun onPanelHidden() {
        // do nothing
    }

    override fun markAnimationPrepared() {
        // do nothing
    }

    override fun onStartBottom(imeMaxHeight: Int) {
        // do nothing
    }

    override fun getLogTag(): String = "AigcTextToolbar"

    /**
     * option is matched against a localized string by equality. If the context or resources are
     * null, replaceText is null, the non-null option never matches, and the else branch runs.
     */
    fun updateActionButtons(activity: Activity?, option: String) {
        val textToolbarView = toolbarView
        val replaceText = textToolbarView.context?.resources?.getString(com.oplus.note.baseres.R.string.action_extend_writing)
        // Extend-writing case: the replace button is hidden and the insert button alone spans from
        // the start guideline to the end guideline, with container-theme colors.
        if (option == replaceText) {
            textToolbarView.replaceButton?.visibility = View.GONE
            textToolbarView.insertButton?.setDrawableColor(
                COUIContextUtil.getAttrColor(textToolbarView.context, com.support.appcompat.R.attr.couiColorContainerTheme)
            )
            textToolbarView.insertButton?.setTextColor(
                COUIContextUtil.getAttrColor(textToolbarView.context, com.support.appcompat.R.attr.couiColorLabelOnColor)
            )
            // Medium or expanded windows cap the insert button at aigc_result_btn_max_width and
            // push it to the end (bias 1). Other windows give it unlimited width, centered (bias
            // 0.5).
            if (activity != null &&
                (ResponsiveUiHelper2.isExpandedWindow(activity, null) || ResponsiveUiHelper2.isMediumWindow(
                    activity
                ))
            ) {
                textToolbarView.insertButton?.apply {
                    val params = layoutParams as ConstraintLayout.LayoutParams
                    // A missing guideline gives -1, which is ConstraintLayout.LayoutParams.UNSET,
                    // so that side has no constraint.
                    params.startToStart = textToolbarView.startGuideline?.id ?: -1
                    params.endToEnd = textToolbarView.endGuideline?.id ?: -1
                    params.matchConstraintMaxWidth = textToolbarView.context.resources.getDimensionPixelOffset(R.dimen.aigc_result_btn_max_width)
                    params.horizontalBias = 1f
                    // Assigning layoutParams back makes the view request a layout, so the edited
                    // constraints take effect.
                    layoutParams = params
                }
            } else {
                textToolbarView.insertButton?.apply {
                    val params = layoutParams as ConstraintLayout.LayoutParams
                    params.startToStart = textToolbarView.startGuideline?.id ?: -1
                    params.endToEnd = textToolbarView.endGuideline?.id ?: -1
                    params.matchConstraintMaxWidth = Int.MAX_VALUE
                    params.horizontalBias = 0.5f
                    layoutParams = params
                }
            }
        } else {
            // Other options: the replace button is shown again, and the insert button ends at the
            // center guideline, so the two buttons share the row.
            textToolbarView.replaceButton?.visibility = View.VISIBLE
            textToolbarView.replaceButton?.setDrawableColor(
                COUIContextUtil.getAttrColor(textToolbarView.context, com.support.appcompat.R.attr.couiColorLabelPrimary)
            )
            textToolbarView.replaceButton?.setTextColor(
                COUIContextUtil.getColor(textToolbarView.context, R.color.aigc_menu_replace_btn_text_color)
            )
            textToolbarView.insertButton?.setDrawableColor(
                COUIContextUtil.getAttrColor(textToolbarView.context, com.support.appcompat.R.attr.couiColorContainer8)
            )
            textToolbarView.insertButton?.setTextColor(
                COUIContextUtil.getColor(textToolbarView.context, com.support.appcompat.R.color.coui_btn_borderless_text_color)
            )
            textToolbarView.insertButton?.apply {
                val params = layoutParams as ConstraintLayout.LayoutParams
                params.startToStart = textToolbarView.startGuideline?.id ?: -1
                params.endToEnd = textToolbarView.centerGuideline?.id ?: -1
                params.matchConstraintMaxWidth = Int.MAX_VALUE
                params.horizontalBias = 0.5f
                layoutParams = params
            }
        }

        // On non-large screens, a global layout listener receives the retry group and its three
        // buttons after the next layout. Each call adds another listener to the group's observer.
        if (!textToolbarView.isLargeScreen) {
            val retryButton = textToolbarView.retryView
            val adjustButton = textToolbarView.adjustView
            val deleteButton = textToolbarView.deleteView
            NoteLoggers.defaultLogger.log(Log.DEBUG, "AigcTextToolbarView", "handleWrapping")
            val cl = textToolbarView.findViewById<ConstraintLayout>(R.id.cl_retry_group)
            val viewTreeObserver = cl.viewTreeObserver
            viewTreeObserver?.addOnGlobalLayoutListener(
                TextWidthLayoutListener(
                    cl,
                    retryButton,
                    adjustButton,
                    deleteButton,
                    textToolbarView
                )
            )
        }
    }

}
