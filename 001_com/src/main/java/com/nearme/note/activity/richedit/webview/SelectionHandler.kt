/*
 * Applies a selection change sent by the web editor. The JSON is parsed into SelectionInfo, which
 * is stored and passed to event forwarding, the table panel, the toolbar and the drag-and-drop
 * helper. The flags from it decide whether the toolbar switch animation runs and whether table
 * mode is left. When a toolbar exists, the handler ends by clearing
 * isToolbarModeCallbackExecuting.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.google.gson.Gson
import com.nearme.note.util.ForwardEventHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.oplus.notes.webview.container.api.SelectionInfo

fun WVNoteViewEditFragment.handleSelection(selection: String) {
    val selectionInfo: SelectionInfo =
        Gson().fromJson<SelectionInfo>(selection, SelectionInfo::class.java)
    aikitSelectionInfo = selectionInfo
    NoteLoggers.untitledLogger.log(
        Log.DEBUG,
        "WVNoteViewEditFragment",
        "onSelectionChange:$selectionInfo, imeVisible=$imeVisible}"
    )
    if (ForwardEventHelper.shouldIntercept(this)) {
        ForwardEventHelper.updateEventData(
            selectionInfo.from.toString(),
            selectionInfo.to.toString(),
            selectionInfo.empty
        )
    }
    // Read before the toolbar mode type is updated below, so it gives the UI mode from before this
    // selection.
    val isTableToolPanelShowing =
        mViewModel.mCurrentUiMode.value == 1
    updateToolbarUiModeType(selectionInfo)
    tableToolPanel?.inTable = selectionInfo.inInTable
    tableToolPanel?.cellSel = selectionInfo.isCellSel
    mRichEditor?.let {
        it.mToolbar?.isSelectionInTable = selectionInfo.inInTable
    }
    val isImeVisible = checkImeVisible() == true
    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "isImeVisible :$isImeVisible")
    val isToolbarModeCallbackExecuting = mRichEditor?.mToolbar?.isToolbarModeCallbackExecuting
    NoteLoggers.untitledLogger.log(
        Log.DEBUG,
        "WVNoteViewEditFragment",
        "isToolbarModeCallbackExecuting :$isToolbarModeCallbackExecuting"
    )
    // toolbar UI state 5 suppresses the switch animation
    val isCurrentUiModeInTable =
        mRichEditor?.mToolbar?.uiMode?.state == 5
    val isToolbarModeChangeNeeded = isCurrentUiModeInTable.not()
    // Any selection outside a table, or any selection while the table panel is hidden, makes this
    // true.
    val isKeyboardModeChangeNeeded =
        isTableToolPanelShowing.not() || selectionInfo.inInTable.not()
    // Inside a table with the panel showing, the switch still runs unless a toolbar mode callback
    // is executing. A null toolbar counts as false.
    val isKeyboardModeChangeInTableNeeded =
        (isTableToolPanelShowing && selectionInfo.inInTable) && mRichEditor?.mToolbar
            ?.let { !it.isToolbarModeCallbackExecuting } == true
    // For example, with the panel showing and the caret in a table, the first keyboard flag is
    // false, so only the callback check can start the animation.
    if (isToolbarModeChangeNeeded && (isKeyboardModeChangeNeeded || isKeyboardModeChangeInTableNeeded)) {
        doToolBarSwitchAnimationInWv(selectionInfo, isImeVisible)
    }
    showOrHideRichMenu()
    mAttachmentDragAndDropHelper?.apply {
        isSelectionEmpty = selectionInfo.empty
        newPosition = selectionInfo.to
        isSelectionInTitle = selectionInfo.isInTitle
        isSelectionInTable = selectionInfo.inInTable
    }
    // Leaving a table moves a state-5 toolbar to mode 3, turns soft input back on for builds that
    // pass the version check, and hides the table popup.
    if (!selectionInfo.inInTable) {
        // Table mode is the tool bar's state 5.
        if (mRichEditor?.mToolbar?.uiMode?.state == 5) {
            mRichEditor?.mToolbar?.onModeChanged(3)
            if (OplusBuildProxy.isVersionAtLeast37()) {
                OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
            }
        }
        hideTablePopWindow(true)
    }
    this.selectionInfo = selectionInfo
    updateToolbarSpecialState(selectionInfo)
    mRichEditor?.mToolbar?.dismissPanels()
    // Re-enters edit mode when the toolbar is active and the selection lies in a table.
    if (mRichEditor?.mToolbar?.isEditModeActive() == true && mRichEditor?.mToolbar?.isSelectionInTable == true) {
        mViewModel.mCurrentUiMode.enterEditMode(
            true,
            mRichEditor,
            false,
            "onSelection"
        )
    }
    mRichEditor?.mToolbar?.apply {
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            this.getLogTag(),
            "Set isToolbarModeCallbackExecuting to false"
        )
        // Cleared last, after all handling, so the in-table check above is not blocked on the next
        // selection.
        this.isToolbarModeCallbackExecuting = false
    }
}
