/*
 * Base class for the managers that show a note inside the detail fragment's child fragment area.
 * Its shared helpers look up and remove fragments in that child fragment manager. They also swap
 * the fragment container for the empty-page animation view. Subclasses supply the fragment kept
 * under their own tag. They also react to selection, search, sort, save, activity-result and
 * data-change events.
 */
package com.nearme.note.main.note.detail

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.commitNow
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.main.note.SelectedRichNoteInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder

abstract class NoteDetailManager(val detailFragment: NoteDetailFragment) {

    enum class NoteType {
        TEXT, PAINT
    }

    abstract val fragment: Fragment?

    abstract val logTag: String

    fun findFragmentById(id: Int): Fragment? {
        return detailFragment.childFragmentManager.findFragmentById(id)
    }

    fun findFragmentByTag(tag: String): Fragment? {
        return detailFragment.childFragmentManager.findFragmentByTag(tag)
    }

    /**
     * Removes every child fragment whose container id matches in one transaction. With no match,
     * the transaction is empty.
     */
    fun removeAllFragment(id: Int) {
        val fragments = detailFragment.childFragmentManager.fragments
        val filter = fragments.filter {
            it.id == id
        }
        // commitNow applies the removal before returning, and allowStateLoss lets it run even
        // after the host state has been saved.
        detailFragment.childFragmentManager.commitNow(allowStateLoss = true) {
            filter.forEach {
                remove(it)
            }
        }
    }

    /**
     * A null fragment is only logged, so callers can pass a lookup result straight in.
     */
    fun removeFragment(fragment: Fragment?) {
        if (fragment == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "removeFragment fragment is null")
            return
        }
        detailFragment.childFragmentManager.commitNow(allowStateLoss = true) {
            remove(fragment)
        }
    }

    /**
     * Hides the fragment container and shows the animation view, and does nothing while the
     * binding is null.
     */
    fun showEmptyPage() {
        detailFragment.binding?.fragmentContainer?.visibility = View.GONE
        detailFragment.binding?.animaView?.visibility =  View.VISIBLE
    }

    abstract fun handleBeforeRemove()


    abstract fun sortRuleChanged(sortRule: Int)

    abstract fun searchChange(isSearchMode: Boolean)

    abstract fun selectedNote(info: SelectedRichNoteInfo?)

    abstract fun detailSaveData(itemId: Int)

    abstract fun handleFragment(
        data: RichNoteItem?,
        folder: Folder?,
        searchList: ArrayList<String>?,
        searchAttachmentId: String?,
        fragment: Fragment?
    )

    abstract fun noteDataChanged(data: RichNoteItem?, folder: Folder?)

    abstract fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?);
}
