/*
 * Undo command tied to one list position; getRichEdit asks the weakly held list view for that
 * position's edit text, and once the view has been collected the callback is never invoked.
 */
package com.nearme.note.undo

import com.nearme.note.activity.edit.NoteInfoListView
import java.lang.ref.WeakReference

abstract class RichEditCommand(
    mListView: NoteInfoListView,
    private val mPosition: Int,
    callback: NotifyCommandCallback,
) : Command(callback) {
    private var mWeakListView: WeakReference<NoteInfoListView> = WeakReference(mListView)

    fun getRichEdit(callback: NoteInfoListView.FindEditTextCallBack) {
        mWeakListView.get()?.getEditTextForPosition(mPosition, callback)
    }
}
