/*
 * Routes a one-argument callback to one of fourteen handlers chosen by caseId, using one receiver
 * captured at construction and the argument supplied on each call. Every branch casts the receiver
 * and the argument to the types its handler expects, so a case id paired with the wrong captured
 * object fails with ClassCastException at call time. Most branches forward to a fragment, activity
 * or service method. Case 12 builds a folder list inline, and the fallback indexes a
 * MatchGroupCollection with an Int argument, returning that group or null.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.app.Application
import android.net.Uri
import android.widget.TextView
import androidx.lifecycle.AndroidViewModel
import com.nearme.note.main.MainActivity
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.main.note.detail.NoteDetailFragment
import com.nearme.note.paint.HandPaintNoteFragment
import com.nearme.note.paint.PaintServiceImpl
import com.nearme.note.paint.ShareFragment
import com.nearme.note.setting.SettingInformationDetailFragment
import com.nearme.note.setting.privacypolicy.PrivacyPolicyBaseActivity
import com.oplus.note.card.note.NoteSelectPanelFragment
import com.oplus.note.data.ThirdLogMark
import com.oplus.note.notebook.internal.NotebookVM
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.repo.note.entity.PaintAttachment
import com.valberen.vfxsdk.doodleengine.FileCode
import com.nearme.note.main.todo.TodoFragment
import com.nearme.note.main.todo.TodoListFragment

/**
 * Shared one-argument callback holding one captured value; [caseId] selects which callback runs.
 */
class ThirdLogCallbackRouter(@JvmField val receiver: Any?, @JvmField val caseId: Int) : (Any?) -> Any?
{
    override fun invoke(obj: Any?): Any? {
        return when (caseId) {
            0 -> {
                ThirdLogDetailFragment.onMarkChanged(receiver as ThirdLogDetailFragment, obj as ThirdLogMark)
            }
            1 -> {
                (receiver as MainActivity).updateFabVisibility(obj as Boolean)
            }
            2 -> {
                // The select-all state changed: the tool bar's select-all title follows it.
                obj as Boolean
                (receiver as NoteListFragment).correctToolbarSelect()
            }
            3 -> {
                (receiver as NoteDetailFragment).sortRuleChangedObserver(obj as Int)
            }
            4 -> {
                (receiver as TodoFragment).onStoragePermissionDenied(obj as Boolean)
            }
            5 -> {
                TodoListFragment.onTextChanged(receiver as TodoListFragment, obj as String)
            }
            6 -> {
                HandPaintNoteFragment.onAttachmentChanged(receiver as HandPaintNoteFragment, obj as PaintAttachment)
            }
            // Forwards the finished save's FileCode to the service's listener when one is set, and
            // returns Unit either way. When a listener exists, a null FileCode fails the !! check
            // and throws; with no listener nothing runs.
            7 -> {
                val paintServiceImpl = receiver as PaintServiceImpl
                val fileCode = obj as FileCode?
                paintServiceImpl.onSaveFinishedListener?.invoke(fileCode!!)
                Unit
            }
            8 -> {
                ShareFragment.showSaveResult(receiver as ShareFragment, obj as Uri)
            }
            9 -> {
                (receiver as SettingInformationDetailFragment).onCollectCountChanged(obj as Int)
            }
            10 -> {
                (receiver as PrivacyPolicyBaseActivity).styleSecondHeading(obj as TextView)
            }
            11 -> {
                (receiver as NoteSelectPanelFragment).onFoldersChanged(obj as List<FolderItem>?)
            }
            // Rebuilds the folder list with a regenerated all-notes folder first, then every
            // non-embedded folder in input order, then regenerated uncategorized,
            // default-encrypted and recent-delete folders. Each regenerate call gets the first
            // matching input folder, or null if none matches. For example, input [A, B] with no
            // special folders and neither embedded gives six entries: all-notes, A, B,
            // uncategorized, encrypted, recent-delete.
            12 -> {
                val androidViewModel: AndroidViewModel = receiver as NotebookVM
                val list = obj as List<Folder>
                val list2 = ArrayList<Folder>()
                val application = androidViewModel.getApplication<Application>()
                list2.add(FolderFactory.regenerateAllNotesFolder(application, list.firstOrNull { FolderFactory.isAllNotesFolder(it) }))
                list2.addAll(list.filter { !FolderFactory.isEmbedFolder(it) })
                // This loop covers the whole input, embedded folders included, and runs after the
                // non-embedded ones have already been copied into the result.
                for (folder in list) {
                    FolderFactory.updateFolderName(androidViewModel.getApplication<Application>(), folder)
                }
                list2.add(FolderFactory.regenerateUncategorizedFolder(androidViewModel.getApplication<Application>(), list.firstOrNull { FolderFactory.isUncategorizedFolder(it) }))
                list2.add(FolderFactory.regenerateDefaultEncryptFolder(androidViewModel.getApplication<Application>(), list.firstOrNull { FolderFactory.isDefaultEncryptedFolder(it) }))
                list2.add(FolderFactory.regenerateRecentDeleteFolder(androidViewModel.getApplication<Application>(), list.firstOrNull { FolderFactory.isRecentDeleteFolder(it) }))
                list2
            }
            else -> {
                (receiver as MatchGroupCollection)[obj as Int]
            }
        }
    }
}
