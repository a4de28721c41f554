/*
 * Chooses, for one pair of toolbar modes, which panel shows, fades or slides during a toolbar
 * transition, and hands those choices to the base animation as callbacks. setupViews first picks
 * the attach and progress actions in a when over the mode pair. It then sets a default that zeroes
 * the toolbar's translation and lets an if-else chain override both for special pairs, calling the
 * callback's onAnimationStart for each of those. The three private properties adapt short lambdas
 * to the base class hooks. animateProgress changes views only at the end of progress in a freeform
 * window, and setAnimating passes the table state to animateToolbars.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar

import android.util.Log
import android.view.View
import com.nearme.note.util.ifIsActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy

private const val TAG = "TbFloatAnimation"

class TbFloatAnimation(
    @JvmField val fromMode: Int, @JvmField val toMode: Int
) : BaseToolbarAnimation(TAG) {

    /** Runs when the animation is attached. */
    private var tbAnimIn: (() -> Unit)?
        get() = onAttached
        set(value) {
            onAttached = value
        }

    /** Takes the progress and whether a zoom window is dragged. */
    private var tbAnimOut: ((Float, Boolean) -> Unit)? = null
        set(value) {
            field = value
            // Wraps the two-argument lambda in the three-argument hook, dropping the hook's first
            // argument; setting null clears the hook as well.
            onProgressWithVisibility = value?.let { out -> { _, progress, zoomWindowDrag -> out(progress, zoomWindowDrag) } }
        }

    /** Takes the progress. */
    private var tbAnimPro: ((Float) -> Unit)? = null
        set(value) {
            field = value
            // Same adapter for onAnimationProgress: the first argument is dropped, and null clears
            // the hook.
            onAnimationProgress = value?.let { pro -> { _, progress -> pro(progress) } }
        }

    // The new mode comes first: fromMode is the mode switched to, toMode the one left.
    private fun isInTableSlide(fromMode: Int, toMode: Int) = fromMode == 8 && toMode == 7
    private fun isInTableStep(fromMode: Int, toMode: Int) = fromMode == 8 && toMode == 9
    private fun isTableScroll(fromMode: Int, toMode: Int) = fromMode == 8 && toMode == 2
    private fun isTableTranslate(fromMode: Int, toMode: Int) = fromMode == 8 && toMode == 4
    private fun isTableDualTranslate(fromMode: Int, toMode: Int) = fromMode == 8 && toMode == 5

    override fun setEnabled(enabled: Boolean) {
    }

    override fun setupViews() {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "init anim functions with ($fromMode, $toMode")
        // Only the first matching branch runs; a pair matched by none leaves tbAnimIn and
        // tbAnimOut as they were.
        when {
            isInTableSlide(fromMode, toMode) || isInTableStep(fromMode, toMode) -> {
                tbAnimIn = { tablePanel?.visibility = View.VISIBLE }
                logger.log(Log.DEBUG, TAG, "initAnimFunctions isInTable: ${tablePanel?.inTable}")
                // For the slide pair tbAnimOut becomes null, so nothing fades through this hook;
                // the step pair fades the table panel in with progress.
                tbAnimOut = when {
                    isInTableStep(fromMode, toMode) -> { progress, _ -> tablePanel?.alpha = progress }
                    !isInTableSlide(fromMode, toMode) -> { progress, _ -> toolbarContainer?.alpha = 1f - progress }
                    else -> null
                }
            }

            (toMode == 3 && fromMode == 5) || (toMode == 2 && fromMode == 3) ||
                    (toMode == 2 && fromMode == 1) || (toMode == 6 && fromMode == 1) -> {
                logger.log(Log.DEBUG, TAG, "isBarToBar or isNoneToBar")
                tbAnimIn = { toolbarContainer?.visibility = View.VISIBLE }
                tbAnimOut = { progress, _ -> toolbarContainer?.alpha = progress }
            }

            (toMode == 3 && fromMode == 2) || (toMode == 1 && fromMode == 2) || fromMode == 6 -> {
                logger.log(Log.DEBUG, TAG, "isBarToNone or isAnyToNone")
                tbAnimIn = { toolbarContainer?.alpha = 1f }
                tbAnimOut = { progress, _ -> toolbarContainer?.alpha = 1f - progress }
            }

            (toMode == 4 && fromMode == 3) || (toMode == 4 && fromMode == 1) ||
                    (toMode == 4 && fromMode == 5) || (toMode == 8 && fromMode == 3) -> {
                logger.log(Log.DEBUG, TAG, "isAllToBar")
                tbAnimIn = { toolbarContainer?.visibility = View.VISIBLE }
                // Only the color panel fades out; the toolbar container is made visible but its
                // alpha is left untouched.
                tbAnimOut = { progress, _ -> colorPanel?.alpha = 1f - progress }
            }

            toMode == 4 && fromMode == 2 -> {
                logger.log(Log.DEBUG, TAG, "isAllToNone")
                tbAnimIn = { colorPanel?.alpha = 1f }
                // Both panels fade together, so at progress 0.4 each alpha is 0.6.
                tbAnimOut = { progress, _ ->
                    colorPanel?.alpha = 1f - progress
                    toolbarContainer?.alpha = 1f - progress
                }
            }
        }
        // This default applies to every pair; the chain below replaces it for the special cases.
        tbAnimPro = { toolbarContainer?.translationY = 0f }
        // This is an else-if chain, so only the first matching case applies. Its assignments
        // override those from the when above, as for fromMode 6, or for toMode 8 with fromMode 3.
        if (toMode == -1) {
            logger.log(Log.DEBUG, tag, "isSpecialUiModeKbSize")
            callback?.onAnimationStart()
            // The toolbar starts fully transparent and fades in through the progress hook rather
            // than through tbAnimOut.
            tbAnimIn = { toolbarContainer?.alpha = 0f }
            tbAnimPro = { progress -> toolbarContainer?.alpha = progress }
        } else if (fromMode == 6) {
            callback?.onAnimationStart()
            tbAnimIn = { toolbarContainer?.alpha = 1f }
            tbAnimPro = { progress -> toolbarContainer?.alpha = 1f - progress }
        } else if (isTableScroll(fromMode, toMode)) {
            callback?.onAnimationStart()
            tbAnimIn = { tablePanel?.visibility = View.VISIBLE }
            tbAnimOut = { progress, _ -> tablePanel?.alpha = progress }
            tbAnimPro = { tablePanel?.translationY = 0f }
        } else if (toMode == 1 && fromMode == 8) {
            logger.log(Log.DEBUG, tag, "isViewModeToTableMode")
            callback?.onAnimationStart()
            tbAnimIn = { tablePanel?.visibility = View.VISIBLE }
            tbAnimPro = { progress -> tablePanel?.alpha = progress }
        } else if (isTableTranslate(fromMode, toMode)) {
            callback?.onAnimationStart()
            tbAnimIn = { tablePanel?.visibility = View.VISIBLE }
            tbAnimOut = { progress, _ -> toolbarContainer?.alpha = 1f - progress }
            tbAnimPro = { progress -> tablePanel?.alpha = progress }
        } else if (toMode == 8 && fromMode == 1) {
            logger.log(Log.DEBUG, tag, "isTableToViewMode")
            callback?.onAnimationStart()
            tbAnimIn = { toolbarContainer?.visibility = View.VISIBLE }
            tbAnimOut = { progress, _ -> tablePanel?.alpha = 1f - progress }
        } else if (isTableDualTranslate(fromMode, toMode)) {
            callback?.onAnimationStart()
            tbAnimIn = { tablePanel?.visibility = View.VISIBLE }
            tbAnimOut = { progress, _ -> tablePanel?.alpha = progress }
            // Translation is animated back to zero from where the toolbar currently sits.
            val startY = toolbarContainer?.translationY ?: 0f
            // startY is read once, here, at setup. With startY 120 the toolbar sits at 90 at
            // progress 0.25 and at 0 at progress 1.
            tbAnimPro = { progress -> toolbarContainer?.translationY = startY * (1f - progress) }
        } else if (toMode == 3 && fromMode == 8) {
            logger.log(Log.DEBUG, tag, "isEditModeToTableMode")
            callback?.onAnimationStart()
            tbAnimIn = { tablePanel?.visibility = View.VISIBLE }
            tbAnimOut = { progress, _ -> toolbarContainer?.alpha = 1f - progress }
            // Same backward slide as above, but from the table panel's own starting offset.
            val startY = tablePanel?.translationY ?: 0f
            tbAnimPro = { progress -> tablePanel?.translationY = startY * (1f - progress) }
        } else if (toMode == 7 && fromMode == 3) {
            logger.log(Log.DEBUG, tag, "isExtraModeToEditMode")
            callback?.onAnimationStart()
            tbAnimIn = { toolbarContainer?.visibility = View.VISIBLE }
            tbAnimOut = { progress, _ -> colorPanel?.alpha = 1f - progress }
            tbAnimPro = { progress -> toolbarContainer?.alpha = progress }
        } else if (toMode == 7 && fromMode == 2) {
            logger.log(Log.DEBUG, tag, "isExtraModeToOverlayMode")
            callback?.onAnimationStart()
            tbAnimIn = { colorPanel?.alpha = 1f }
            tbAnimOut = { progress, _ -> colorPanel?.alpha = 1f - progress }
        } else if (toMode == 8 && fromMode == 3) {
            logger.log(Log.DEBUG, tag, "isTableModeToEditMode")
            callback?.onAnimationStart()
            tbAnimIn = { toolbarContainer?.visibility = View.VISIBLE }
            tbAnimOut = { progress, _ -> tablePanel?.alpha = 1f - progress }
            tbAnimPro = { progress -> toolbarContainer?.alpha = progress }
        }
    }

    /**
     * expand is only logged. Nothing changes unless progress is exactly 1, the window is in
     * freeform mode and fromMode is not 6.
     */
    override fun animateProgress(progress: Float, expand: Int, imeVisible: Boolean) {
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, TAG, "Ignore doAnimation with ($expand, $progress).")
        val vParent = toolbarContainer?.context
        val isZoomWindow = OplusFlexibleWindowManagerProxy.isInFreeFormMode(vParent.ifIsActivity { it })
        if (progress == 1f && isZoomWindow && fromMode != 6) {
            // && binds tighter than ||, so this reads as (inTable and (fromMode 3 or IME shown))
            // or a cell is selected; a null panel makes each part false.
            val bIsInTb = tablePanel?.inTable == true && (fromMode == 3 || imeVisible)
                    || tablePanel?.cellSel == true
            val bColorShow = colorPanel?.visibility == View.VISIBLE
            // With fromMode 9 this is false, so the table toolbar is never chosen here.
            val bNeedSTb = tablePanel?.needShowToolBar == true && fromMode != 9
            // The table toolbar is shown only when it is needed and something table related is active.
            val shouldShow = (bIsInTb || bColorShow) && bNeedSTb
            val vCheck = "\n" +
                    "        isZoomWindowState TableToolbarCheck:\n" +
                    "        isInTable=${tablePanel?.inTable},\n" +
                    "        imeVisible=$imeVisible,\n" +
                    "        isEditMode=${fromMode == 3}" +
                    "${tablePanel?.cellSel},\n" +
                    "        isColorPanelVisible=${colorPanel?.let { it.visibility == View.VISIBLE }},\n" +
                    "        isNeedShowToolBar=${tablePanel?.needShowToolBar},\n" +
                    "        shouldShow=$shouldShow\n" +
                    "    "
            // trimIndent drops the leading and trailing blank lines and the shared eight-space
            // indent before logging.
            logger.log(Log.DEBUG, TAG, vCheck.trimIndent())
            // Example: in a table with fromMode 3 and needShowToolBar true, the table panel is
            // shown fully opaque and the toolbar container is set to GONE.
            if (shouldShow) {
                // 在表格内
                tablePanel?.alpha = 1f
                tablePanel?.visibility = View.VISIBLE
                toolbarContainer?.visibility = View.GONE
            } else {
                // 不在表格内
                toolbarContainer?.alpha = 1f
                toolbarContainer?.visibility = View.VISIBLE
                // The container's first child, if there is one, is also forced visible and opaque,
                // not only the container itself.
                toolbarContainer?.getChildAt(0)?.let {
                    it.visibility = View.VISIBLE
                    it.alpha = 1f
                }
                tablePanel?.visibility = View.GONE
            }

        }
    }

    override fun hide() {
    }

    override fun setAnimating(animating: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "${tablePanel?.inTable} imeMaxHeight:$maxImeHeight")
        // A null table panel counts as not being in a table.
        if (tablePanel?.inTable == true) {
            animateToolbars(true)
        } else {
            animateToolbars(false)
        }
        // Runs after animateToolbars in both cases, leaving the table panel with no vertical
        // offset.
        tablePanel?.translationY = 0f
    }
}
