/*
 * Dispatches by `kind`: forwarding a sort rule, building the notebook list shown by NotebookVM,
 * passing rewrite text to the AI toolbar listener, or testing collection membership.
 */
package com.nearme.note.main.note

import android.app.Application
import com.oplus.note.notebook.internal.NotebookVM
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.richtext.editor.view.toolbar.view.AigcTextToolbarView

class NoteListFunctionAdapter(val target: Any, val kind: Int) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? =
        when (kind) {
            0 -> (target as NoteListFragment).observeSortRule(arg as Int?)
            // Output order is fixed: all-notes first, then non-embedded input folders in input
            // order, then uncategorized, default-encrypted and recently-deleted entries. The
            // uncategorized and encrypted entries are regenerated from the first matching input
            // folder, or from null when none matches.
            1 -> {
                val receiver = target as NotebookVM
                @Suppress("UNCHECKED_CAST")
                val foldersIn = arg as List<Folder>
                val list = mutableListOf<Folder>()
                list.add(FolderFactory.regenerateAllNotesFolder(receiver.getApplication<Application>()))
                list.addAll(foldersIn.filter { !FolderFactory.isEmbedFolder(it) })
                list.add(
                    FolderFactory.regenerateUncategorizedFolder(
                        receiver.getApplication<Application>(),
                        foldersIn.firstOrNull { FolderFactory.isUncategorizedFolder(it) },
                    ),
                )
                list.add(
                    FolderFactory.regenerateDefaultEncryptFolder(
                        receiver.getApplication<Application>(),
                        foldersIn.firstOrNull { FolderFactory.isDefaultEncryptedFolder(it) },
                    ),
                )
                list.add(FolderFactory.regenerateRecentDeleteFolder(receiver.getApplication<Application>()))
                list
            }
            2 -> {
                (target as AigcTextToolbarView).aiTextReWriteListener?.adjust(arg as String)
                Unit
            }
            else -> (target as Collection<*>).contains(arg)
        }
}
