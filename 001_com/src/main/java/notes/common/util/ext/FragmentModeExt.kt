package notes.common.util.ext

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** Whether the editor is attached and in edit mode, so that a tap on a link leaves edit mode first. */
val WVNoteViewEditFragment.isAddedInEditMode: Boolean
    get() = isAdded && mViewModel.mCurrentUiMode.isEditMode
