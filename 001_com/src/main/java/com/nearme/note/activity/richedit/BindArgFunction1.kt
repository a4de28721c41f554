/*
 * Binds a receiver and one extra argument at construction and takes the third value when invoked,
 * dispatching by opcode to one of five behaviours. Opcodes 0 to 2 forward to static helpers of a
 * fragment or activity, 3 handles the outcome of a folder operation, and any other opcode builds
 * the notebook item list. Casts happen only at invocation, so a mismatch between opcode and
 * argument types fails then.
 */
package com.nearme.note.activity.richedit

import android.widget.TextView
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.db.SwitchFunction1
import com.nearme.note.setting.privacypolicy.NoteUserAgreementActivity
import com.oplus.note.notebook.internal.NotebookChooseFragment
import com.oplus.note.notebook.internal.NotebookItem
import com.oplus.note.notebook.internal.NotebookItemFactory
import com.oplus.note.notebook.internal.NotebookVM
import com.oplus.note.repo.note.entity.Attachment

class BindArgFunction1(
    val target: Any?,
    val arg: Any?,
    val opcode: Int
) : kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (this.opcode) {
        0 -> {
            DataOperatorController.refreshFileCardThumbsAfterReplace(
                this.target as WVNoteViewEditFragment,
                this.arg as Attachment,
                p1 as String
            )
        }
        1 -> {
            WVNoteViewEditFragment.handleCallbackResult(
                this.target as WVNoteViewEditFragment,
                this.arg as String,
                p1 as Boolean
            )
        }
        2 -> {
            NoteUserAgreementActivity.appendHtmlWithLineK(
                this.target as NoteUserAgreementActivity,
                this.arg as List<String>,
                p1 as TextView
            )
        }
        3 -> {
            val folder = this.target as NotebookItem?
            val onSuccess = this.arg as kotlin.jvm.functions.Function0<Unit>
            val success = p1 as Boolean
            NotebookChooseFragment.Companion
            // On failure nothing changes: the folder keeps its selection and onSuccess is not run.
            if (success) {
                folder?.setSelected(false)
                onSuccess.invoke()
            }
            Unit
        }
        else -> {
            val vm = this.target as NotebookVM
            val selectedFolderId = this.arg as String?
            val folders = p1 as List<NotebookItem>
            val dataList = ArrayList<NotebookItem>()
            // The built list starts with the default folder's item and then a fixed item, before
            // fillItemsWithDefaults works the given folders into the same list; that list is what
            // the branch returns.
            dataList.add(NotebookItemFactory.createItem(vm.getDefaultFolder(), 4, vm, selectedFolderId))
            dataList.add(NotebookItem(null, 0, false, 0, false, false, 1))
            NotebookItemFactory.fillItemsWithDefaults(folders,
                dataList,
                vm,
                selectedFolderId,
                SwitchFunction1(3),
                4)
            dataList
        }
    }
    }
}
