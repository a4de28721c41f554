package app.common.util.fragment

import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment

/** Whether the editor must leave edit mode before another screen opens: it is in edit mode. */
fun WVNoteViewEditFragment.isViewModeRequired(): Boolean = mViewModel.mCurrentUiMode.isEditMode
