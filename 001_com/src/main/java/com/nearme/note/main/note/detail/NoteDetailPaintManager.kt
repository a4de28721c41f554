/*
 * Shows hand-paint notes in the detail pane by hosting one HandPaintNoteFragment under a fixed tag
 * in the detail fragment's child fragment manager. Selection and data-change events flow into
 * handleFragment. It either clears the pane or replaces the fragment with a new one for the given
 * note, and it skips the swap when the same note and search terms are already shown. Save
 * requests, activity results, sort-rule changes and search exits are forwarded to whatever
 * fragment is found under that tag. selectedNote writes the last search list to the note view
 * model after each call, and handleFragment compares against it on the next one.
 */
package com.nearme.note.main.note.detail

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garberex.responsiveui.config.UIConfig
import com.garberex.responsiveui.config.ResponsiveUIConfig
import com.nearme.note.MyApplication
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.main.note.SelectedRichNoteInfo
import com.nearme.note.paint.HandPaintNoteFragment
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder

class NoteDetailPaintManager(fragment: NoteDetailFragment): NoteDetailManager(fragment) {

    companion object {
        /**
         * Tag under which the paint fragment is added and later looked up by every method here.
         */
        const val TAG: String = "HandPaintNoteFragment"

        /**
         * The paint fragment's recycler callback (NoteDetailPaintFunction): the note id and fold
         * state are stored only while that note is selected and search is active.
         */
        @JvmStatic
        fun updateSearchPair(manager: NoteDetailPaintManager, noteId: String, isUnFold: Boolean) {
            val detailFragment = manager.detailFragment
            val isSelectedRichNote = detailFragment.noteViewModel.isSelectedRichNote(noteId)
            val isSearch = detailFragment.sharedViewModel.isSearch.value == true
            if (isSelectedRichNote && isSearch) {
                detailFragment.noteViewModel.searchPair = Pair(noteId, isUnFold)
            }
        }
    }

    override val logTag: String = "NoteDetailPaintManager"

    override val fragment: Fragment?
        get() = findFragmentByTag(TAG)

    override fun detailSaveData(itemId: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "notify detail save note data, itemId=$itemId")
        // An item id of 0 returns before anything is saved or broadcast.
        if (itemId == 0) {
            return
        }
        detailFragment.run {
            val fragment = findFragmentByTag(TAG)
            // Only a HandPaintNoteFragment that is both found under TAG and added gets saved, and
            // every other case falls to the immediate broadcast below.
            if (fragment != null && fragment.isAdded && fragment is HandPaintNoteFragment) {
                fragment.save(fromParent = true)
                startSaveCompletionTimeoutFallback()
            } else {
                // No paint page to save, so report the save as finished right away
                val intent = Intent("oplus.intent.action.SAVE_NOTE_FINISHED")
                val localBroadcastManager: LocalBroadcastManager =
                    LocalBroadcastManager.getInstance(requireContext())
                localBroadcastManager.sendBroadcast(intent)
            }
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        findFragmentByTag(TAG)?.also {
            // Results are forwarded only in two-pane mode and only to an added fragment, and
            // otherwise they are dropped.
            if (detailFragment.sharedViewModel.twoPane && it.isAdded) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "handleActivityResult add to HandPaintNoteFragment")
                it.onActivityResult(requestCode, resultCode, data)
            }
        }
    }


    override fun handleBeforeRemove() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "handleAfterRemove")
    }


    override fun handleFragment(
        data: RichNoteItem?,
        folder: Folder?,
        searchList: ArrayList<String>?,
        searchAttachmentId: String?,
        fragment: Fragment?
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "handlePaintFragment ${data?.paintData?.id}, ${folder?.guid}")
        val paintNote = data?.paintData;
        // A missing paint payload or folder clears the pane: the passed fragment is removed and
        // the empty page is shown.
        if (paintNote == null || folder == null) {
            removeFragment(fragment)
            showEmptyPage()
            return
        }
        with(detailFragment.noteViewModel) {
            // Skips the replace when the note is already pre-selected, the search terms equal the
            // last ones by content (ArrayList equality), and no forced update is pending. For
            // example, reselecting the same note with the same terms leaves the current fragment
            // in place.
            if (isPreSelectedRichNote(paintNote.id) && (searchList == mLastSearchList && !forceUpdate)) {
                // 不需要更新
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG, logTag, "${!isPreSelectedRichNote(paintNote.id)}," +
                    "${searchList != mLastSearchList}," +
                    "$forceUpdate"
                )
                NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "note guid no changed, do noting")
                return
            }
            // Cleared before replacing, so one forced update causes exactly one replace.
            forceUpdate = false

            detailFragment.childFragmentManager.commit {
                setCustomAnimations(
                    R.animator.note_view_edit_fragment_enter,
                    R.animator.note_view_edit_fragment_exit
                )
                // Replacing in R.id.content under TAG drops the fragment that was there, so later
                // lookups by TAG find this new one.
                replace(
                    R.id.content,
                    HandPaintNoteFragment.create(
                        paintNote.id,
                        paintNote.folderGuid,
                        paintNote.recycleTime > 0,
                        true,
                        null,
                        searchList = searchList
                    ).apply {
                        // Ties the new fragment back to this manager, so its callback can update
                        // the view model's searchPair.
                        recyclerCallback = { noteId, isUnFold -> updateSearchPair(this@NoteDetailPaintManager, noteId, isUnFold) }
                    },
                    TAG
                )
            }

            val binding = detailFragment.binding
            binding?.fragmentContainer?.visibility = View.VISIBLE
            binding?.animaView?.visibility = View.GONE

            NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "note guid changed, replace fragment")
        }
    }

    override fun noteDataChanged(data: RichNoteItem?, folder: Folder?) {
        val item = data?.paintData
        detailFragment.isCoverPaint = false
        with(detailFragment) {
            val viewModel = noteViewModel
            val sharedViewModel = sharedViewModel
            val isUnFold = ResponsiveUIConfig.getDefault(MyApplication.appContext)?.uiStatus?.value == UIConfig.Status.UNFOLD
            val editFragment = findFragmentByTag(TAG)
            // When a paint fragment is already shown, this branch only logs, and the new data is
            // not pushed into it.
            if (editFragment is HandPaintNoteFragment) {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG, logTag, "data changed, isUnFold=$isUnFold, newLocalId=${item?.id}"
                )
                if (isUnFold && viewModel.isSelectedRichNote(item?.id)) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "---noteDataChanged---")
                }
            } else if (editFragment == null && sharedViewModel.twoPane) {
                if (item != null && folder != null) {
                    val noteInfoTemp = detailFragment.noteInfoTemp
                    val notebook = noteInfoTemp?.notebook ?: folder
                    val highlightSearch =
                        noteInfoTemp?.highlightSearch?.let {
                            // Copies the terms into a new list, or uses an empty list when there
                            // are none.
                            ArrayList(it)
                        } ?: ArrayList()
                    handleFragment(
                        data,
                        notebook,
                        highlightSearch,
                        viewModel.searchAttachmentId,
                        editFragment
                    )
                } else {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "noteDataChanged data is null")
                }
            }
        }
    }

    override fun sortRuleChanged(sortRule: Int) {
        val context = detailFragment.context
        // Without a context there is no UI config to read, so nothing is forwarded.
        if (context == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG,logTag, "sortRuleChanged context is null")
            return;
        }
        val isUnFold =
            ResponsiveUIConfig.getDefault(context)?.uiStatus?.value == UIConfig.Status.UNFOLD
        NoteLoggers.untitledLogger
            .log(Log.DEBUG,logTag, "observed sort rule changed, isUnFold=$isUnFold")
        val paintNoteFragment = findFragmentByTag(TAG)
        // The new rule reaches the paint fragment only in the unfolded state.
        if (isUnFold && paintNoteFragment is HandPaintNoteFragment) {
            paintNoteFragment.notifySortRuleChanged(sortRule)
        }
    }

    override fun searchChange(isSearchMode: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "searchChange:$isSearchMode")
        // Entering search does nothing here. Leaving it clears the search state of the shown paint
        // fragment, if there is one.
        if (!isSearchMode) {
            fragment.also {
                if (it is HandPaintNoteFragment) it.clearSearch()
            }
        }
    }

    override fun selectedNote(info: SelectedRichNoteInfo?) {
        val item = info?.note
        val folder = info?.notebook
        detailFragment.isCoverPaint = false
        var highlightSearch =
            info?.highlightSearch?.let { ArrayList(it) } ?: ArrayList()
        val searchAttachmentId = detailFragment.noteViewModel.searchAttachmentId
        // Highlights are dropped only when search is explicitly false, and a null value keeps
        // them.
        if (detailFragment.sharedViewModel.isSearch.value == false) {
            highlightSearch = ArrayList()
        }
        val detailPaintFragment = detailFragment.childFragmentManager.findFragmentByTag(TAG)
        handleFragment(item, folder, highlightSearch, searchAttachmentId, detailPaintFragment)
        // Recorded after handleFragment, so the comparison there sees the previous list and the
        // next identical call can skip the replace.
        detailFragment.noteViewModel.mLastSearchList = highlightSearch
    }
}
