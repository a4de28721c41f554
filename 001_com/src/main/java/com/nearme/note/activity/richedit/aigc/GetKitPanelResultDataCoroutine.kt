/*
 * Reacts to a kit panel result in one of two ways. With the main panel shown, it posts a
 * ScrollToBottomTask to the rich recycler view. Otherwise it sets toolbar state 100 unless AIGC is
 * running, scrolls the editor to the bottom, and re-enters edit mode if the UI mode is already
 * edit mode.
 */
package com.nearme.note.activity.richedit.aigc

import android.view.ViewGroup
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.oplus.richtext.editor.view.toolbar.ToolbarState

internal fun getKitPanelResultDataCoroutine(fragment: WVNoteViewEditFragment, isShowMainPanel: Boolean, impl: NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl, height: Int) {
    if (isShowMainPanel) {
        fragment.mRichRecyclerView?.post(ScrollToBottomTask(impl, height, fragment))
    } else {
        if (!fragment.checkIsDoingAigc()) {
            fragment.mRichEditor?.mToolbar?.updateSpecialState(ToolbarState(100, true, null))
        }
        fragment.scrollEditorToBottom(
            false,
            impl.dpDifference(
                height.toFloat(),
                fragment.mRichRecyclerView?.layoutParams?.let {
                    // A missing view or non-margin layout params counts as a zero bottom margin.
                    if (it is ViewGroup.MarginLayoutParams) it.bottomMargin.toFloat() else 0f
                } ?: 0f ),
            20
        )
        if (fragment.mViewModel.mCurrentUiMode.isEditMode) {
            fragment.mViewModel.mCurrentUiMode.enterEditMode(richEditor = fragment.mRichEditor)
        }
    }
}
