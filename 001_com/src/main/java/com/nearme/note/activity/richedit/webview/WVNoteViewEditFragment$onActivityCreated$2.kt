package com.nearme.note.activity.richedit.webview

import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel

/**
 * The posted steps of the editor's action listener ([WVNoteViewEditFragmentEditorListener], which
 * the fragment sets in onActivityCreated), in the form their Java runnables call them:
 * FragmentActionRunnable2 2 and FragmentRunnable 1.
 */
object `WVNoteViewEditFragment$onActivityCreated$2` {

    /** The rich-text panel shown as a popup at the panel anchor, once the anchor has been laid out. */
    @JvmStatic
    fun invokeRichTextClick(fragment: WVNoteViewEditFragment) {
        val context = fragment.context ?: return
        val panelAnchorView = fragment.panelAnchorView ?: return
        val absToolbar = fragment.mRichEditor?.absToolbar ?: return
        val toolPanel = absToolbar.richTextPanel
        if (toolPanel != null) {
            // The old panel is dismissed and all other popups and panels are hidden first,
            // so only this panel is shown.
            absToolbar.toolbarCallback?.onRichTextPanelDismiss()
            toolPanel.dismissPopups()
        }
        absToolbar.dismissPanels()
        absToolbar.onPanelHidden()
        if (absToolbar.richTextPanel == null) {
            // The tool panel is inflated lazily from its stub
            val inflated = absToolbar.ruleStub?.inflate()
            absToolbar.richTextPanel = inflated as? RichTextToolPanel
            absToolbar.initRichTextPanel()
        }
        absToolbar.richTextPanel?.showPopup(context, panelAnchorView, fragment.twoPane)
    }

    /** The screenshot, taken once the soft keyboard has gone. */
    @JvmStatic
    fun invokeScreenShotClick(fragment: WVNoteViewEditFragment) {
        fragment.externalHelper.doScreenshot()
    }
}
