/*
 * Declares the contract for animating the toolbar content between positions and modes. attach
 * hands an implementation the content group along with the helpers it may use. After that, the
 * toolbar is moved either by position or by progress, with a mode given each time. Listeners come
 * in two sets, general and panel, each added and removed as ToolbarFloatAnimator instances.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar

import android.view.ViewGroup
import com.oplus.richtext.editor.view.toolbar.content.ToolbarAnimationHandler
import com.oplus.richtext.editor.view.toolbar.editor.TableColorToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel

interface ToolbarAnimationController {
    /**
     * The handler and both table panels are nullable, so a caller may attach without any of them.
     */
    fun attach(
        toolbarContent: ViewGroup,
        toolbarAnimationHandler: ToolbarAnimationHandler?,
        tableToolPanel: TableToolPanel?,
        tableColorToolPanel: TableColorToolPanel?
    )

    fun setEnabled(enabled: Boolean)
    fun setPosition(position: Int)
    fun animateTo(
        position: Int,
        showVisibleAnimation: Boolean,
        mode: Int,
        updateProgressAfterAnimate: Float
    )

    fun animateProgress(progress: Float, mode: Int, updateProgressOnlyAfterIdle: Boolean)

    fun setMode(animateMode: Int)

    fun isExpanded(): Boolean

    fun addListener(listener: ToolbarFloatAnimator)

    fun removeListener(listener: ToolbarFloatAnimator)

    fun addPanelListener(panelListener: ToolbarFloatAnimator)

    fun removePanelListener(panelListener: ToolbarFloatAnimator)

    fun setAnimating(animating: Boolean)

    fun release()

    fun hide()

    fun reset()
}
