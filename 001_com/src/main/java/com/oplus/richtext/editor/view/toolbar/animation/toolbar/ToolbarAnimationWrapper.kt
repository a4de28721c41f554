/*
 * Exposes a BaseToolbarAnimation only through the ToolbarAnimationController interface, passing
 * every call straight to it with the same arguments and returning its result. It keeps no state of
 * its own, so ordering rules such as attaching before any progress call, and release clearing the
 * container and hooks, are those of the wrapped animation. Because the delegate is typed as the
 * interface, base-class helpers such as showEditorWithProgress cannot be reached through the
 * wrapper.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar

import android.view.ViewGroup
import com.oplus.richtext.editor.view.toolbar.content.ToolbarAnimationHandler
import com.oplus.richtext.editor.view.toolbar.editor.TableColorToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.TableToolPanel

class ToolbarAnimationWrapper(animation: BaseToolbarAnimation) : ToolbarAnimationController {

    val delegate: ToolbarAnimationController = animation


    override fun setMode(mode: Int) {
        delegate.setMode(mode)
    }

    override fun animateTo(mode: Int, imeVisible: Boolean, maxImeHeight: Int, translationDistance: Float) {
        delegate.animateTo(mode, imeVisible, maxImeHeight, translationDistance)
    }

    override fun setPosition(position: Int) {
        delegate.setPosition(position)
    }

    override fun reset() {
        delegate.reset()
    }

    override fun isExpanded(): Boolean {
        return delegate.isExpanded()
    }

    override fun release() {
        delegate.release()
    }

    override fun hide() {
        delegate.hide()
    }

    override fun attach(
        toolbarContainer: ViewGroup,
        callback: ToolbarAnimationHandler?,
        tablePanel: TableToolPanel?,
        colorPanel: TableColorToolPanel?
    ) {
        delegate.attach(toolbarContainer, callback, tablePanel, colorPanel)
    }

    /**
     * On the base class these four calls each fill one panel slot: tableEditorPanel, extraPanel,
     * tableColorPanel and editorPanel, in that order.
     */
    override fun addListener(listener: ToolbarFloatAnimator) {
        delegate.addListener(listener)
    }

    override fun removeListener(listener: ToolbarFloatAnimator) {
        delegate.removeListener(listener)
    }

    override fun addPanelListener(listener: ToolbarFloatAnimator) {
        delegate.addPanelListener(listener)
    }

    override fun removePanelListener(listener: ToolbarFloatAnimator) {
        delegate.removePanelListener(listener)
    }

    override fun setEnabled(enabled: Boolean) {
        delegate.setEnabled(enabled)
    }

    override fun animateProgress(progress: Float, mode: Int, visible: Boolean) {
        delegate.animateProgress(progress, mode, visible)
    }

    override fun setAnimating(enabled: Boolean) {
        delegate.setAnimating(enabled)
    }
}
