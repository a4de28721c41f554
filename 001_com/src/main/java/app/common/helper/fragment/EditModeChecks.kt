package app.common.helper.fragment

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** Whether the web-view editor is in edit mode. */
fun isEditMode(fragment: WVNoteViewEditFragment): Boolean = fragment.mViewModel.mCurrentUiMode.isEditMode
