/*
 * Manages the child editor fragment shown in the note detail pane for text notes, choosing between
 * a cover-paint web editor and a plain web editor from the note's data. The choice is stored in
 * detailFragment.isCoverPaint. Most callbacks read that flag to pick the tag
 * "WVNoteViewEditFragmentCoverPaint" or "WVNoteViewEditFragment", then pass activity results, save
 * requests, search, sort and data-change events to that child. handleFragment rebuilds the editor
 * inside R.id.content only when the selection, the highlight list or forceUpdate has changed.
 * selectedNote and noteDataChanged both reset the flag before calling into handleFragment, so
 * later tag lookups follow the newest note's kind.
 */
package com.nearme.note.main.note.detail

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.garberex.responsiveui.config.UIConfig
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.coverpaint.AdaptationCoverPaintUtil
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.common.playClickNum
import com.nearme.note.common.setCallContentTipsFlagEnable
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.main.note.SelectedRichNoteInfo
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder

/**
 * Text-note variant of NoteDetailManager. It holds no state of its own and reads everything
 * through detailFragment, its child fragment manager and its view models.
 */
class NoteDetailTextManager(fragment: NoteDetailFragment) : NoteDetailManager(fragment) {

    override val logTag: String get() = "NoteDetailTextManager"

    /**
     * Returns null while detailFragment is not added, so no child lookup runs on a detached
     * fragment.
     */
    override val fragment: Fragment? get() {
        return if (detailFragment.isAdded) {
            findFragmentByTag(
                if (detailFragment.isCoverPaint) {
                    "WVNoteViewEditFragmentCoverPaint"
                } else {
                    "WVNoteViewEditFragment"
                }
            )
        } else {
            null
        }
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val logMsg: String
        val tag: String
        if (detailFragment.isCoverPaint) {
            logMsg = "handleActivityWVResult add to WVNoteViewEditFragmentCoverPaint"
            tag = "WVNoteViewEditFragmentCoverPaint"
        } else {
            logMsg = "handleActivityWVResult add to NoteViewEditFragment"
            tag = "WVNoteViewEditFragment"
        }
        val fragment = findFragmentByTag(tag)
        // The result is passed on only in two-pane mode and only to an editor that is still added.
        // Otherwise it is dropped here after the tag is chosen.
        if (fragment != null && detailFragment.sharedViewModel.twoPane && fragment.isAdded) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, logMsg)
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun detailSaveData(savedItemId: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "notify detail save note data, itemId=$savedItemId")
        // A zero id ends the call right after the log line, without sending a broadcast or making
        // a save request.
        if (savedItemId == 0) {
            return
        }
        val tag: String = if (detailFragment.isCoverPaint) {
            "WVNoteViewEditFragmentCoverPaint"
        } else {
            "WVNoteViewEditFragment"
        }
        val f = findFragmentByTag(tag)
        // If no attached editor matches the current flag, the save-finished action is broadcast
        // locally at once, because no editor is present to do the save.
        if (f == null || !f.isAdded) {
            val saveFinishIntent = Intent("oplus.intent.action.SAVE_NOTE_FINISHED")
            LocalBroadcastManager.getInstance(detailFragment.requireContext()).sendBroadcast(saveFinishIntent)
        } else {
            if (f is WVNoteViewEditFragment) {
                f.saveNoteAndDoodle(true)
                // Both editor kinds get the same save call followed by the fallback start on the
                // detail fragment. Any other fragment found under the tag is only logged and is
                // never saved.
                detailFragment.startSaveCompletionTimeoutFallback()
            } else if (f is WVNoteViewEditFragmentCoverPaint) {
                f.saveNoteAndDoodle(true)
                detailFragment.startSaveCompletionTimeoutFallback()
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "detailSaveData not find :" + f.javaClass.simpleName)
            }
        }
    }

    override fun handleFragment(
        note: RichNoteItem?,
        folder: Folder?,
        highlightSearch: ArrayList<String>?,
        attachmentGUID: String?,
        fragment: Fragment?
    ) {
        val richNoteWithAttachments = note?.data
        NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "handleFragment " + richNoteWithAttachments?.richNote?.localId)
        // A missing note payload or folder clears the given fragment and shows the empty page
        // instead of an editor.
        if (richNoteWithAttachments == null || folder == null) {
            removeFragment(fragment)
            showEmptyPage()
        } else {
            val noteViewModel = detailFragment.noteViewModel
            // The rebuild is skipped when the same note is still pre-selected, the highlight list
            // is unchanged and no update is forced. Objects.equals treats two null lists as equal.
            // For example, reselecting note X with ["abc"] after it was shown with ["abc"] changes
            // nothing.
            if (noteViewModel.isPreSelectedRichNote(richNoteWithAttachments.richNote.localId) &&
                java.util.Objects.equals(highlightSearch, noteViewModel.mLastSearchList) &&
                !noteViewModel.forceUpdate
            ) {
                // Inside this branch each of the three values is false, so the line always logs
                // "false,false,false".
                NoteLoggers.untitledLogger.log(Log.DEBUG, logTag,
                    "${!noteViewModel.isPreSelectedRichNote(richNoteWithAttachments.richNote.localId)}," +
                    "${!java.util.Objects.equals(highlightSearch, noteViewModel.mLastSearchList)}," +
                    "${noteViewModel.forceUpdate}")
                NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "note guid no changed, do noting")
            } else {
                // The flag is recomputed from the new note before any lookup. forceUpdate is
                // cleared so that a later identical selection takes the skip branch above.
                val isCoverPaint = AdaptationCoverPaintUtil.isCoverPaintNotCharCount(richNoteWithAttachments)
                detailFragment.isCoverPaint = isCoverPaint
                noteViewModel.forceUpdate = false
                val activityViewModel = detailFragment.sharedViewModel
                // The editor opens in view mode only when neither selection mode nor search is
                // active. A null LiveData value counts as inactive.
                val isViewMode = !(activityViewModel.noteSelectionMode.value == true) &&
                        !(activityViewModel.isSearch.value == true)
                // Every fragment in R.id.content is removed before the new editor is added, which
                // keeps a single editor under the tag the other methods look up.
                removeAllFragment(R.id.content)
                val fragmentManager = detailFragment.childFragmentManager
                val transaction = fragmentManager.beginTransaction()
                transaction.setCustomAnimations(R.animator.note_view_edit_fragment_enter, R.animator.note_view_edit_fragment_exit)
                if (isCoverPaint) {
                    val f = WVNoteViewEditFragmentCoverPaint.newInstance(
                        true,
                        richNoteWithAttachments,
                        folder.guid,
                        folder.name,
                        highlightSearch,
                        attachmentGUID,
                        isViewMode
                    )
                    // When the editor reports a recycle change for the selected note, an
                    // unrecycled note is saved. In search mode the guid and recycled state are
                    // also stored in searchPair for the search side.
                    f.setRecycledCallBack { guid, _, isRecycled ->
                        if (noteViewModel.isSelectedRichNote(guid)) {
                            if (!isRecycled) {
                                f.saveNote(true)
                            }
                            if (activityViewModel.isSearch.value == true) {
                                noteViewModel.searchPair = Pair(guid, isRecycled)
                            }
                        }
                    }
                    transaction.add(R.id.content, f, "WVNoteViewEditFragmentCoverPaint")
                } else {
                    val f = WVNoteViewEditFragment.newInstance(
                        true,
                        richNoteWithAttachments,
                        folder.guid,
                        folder.name,
                        highlightSearch,
                        attachmentGUID,
                        isViewMode
                    )
                    f.setRecycledCallBack { guid, _, isRecycled ->
                        if (noteViewModel.isSelectedRichNote(guid)) {
                            if (!isRecycled) {
                                f.saveNote(true)
                            }
                            if (activityViewModel.isSearch.value == true) {
                                noteViewModel.searchPair = Pair(guid, isRecycled)
                            }
                        }
                    }
                    transaction.add(R.id.content, f, "WVNoteViewEditFragment")
                }
                // commit only schedules the transaction, so a findFragmentByTag call made right
                // after this can still miss the new editor.
                transaction.commit()
                val binding = detailFragment.binding
                // The binding may already be null. In that case the container and animation views
                // are left as they were.
                binding?.fragmentContainer?.visibility = View.VISIBLE
                binding?.animaView?.visibility = View.GONE
                NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "note guid changed, replace fragment")
            }
        }
    }

    override fun searchChange(searchChange: Boolean) {
        val logTag = logTag
        // The rich toolbar's bottom offset is shown only when search has ended and selection mode
        // is off.
        val isShowRichToolbarBottomOffset = !searchChange &&
                !(detailFragment.sharedViewModel.noteSelectionMode.value == true)
        val tag = if (detailFragment.isCoverPaint) {
            "WVNoteViewEditFragmentCoverPaint"
        } else {
            "WVNoteViewEditFragment"
        }
        val fragment = findFragmentByTag(tag)
        if (fragment is WVNoteViewEditFragment) {
            fragment.notifyRichToolbarBottomOffsetStateChanged(isShowRichToolbarBottomOffset, true, false)
        } else if (fragment is WVNoteViewEditFragmentCoverPaint) {
            fragment.notifyRichToolbarBottomOffsetStateChanged(isShowRichToolbarBottomOffset, true, false)
        } else if (fragment == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "fragment is null")
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "not support " + fragment.javaClass.getSimpleName())
        }
    }

    override fun noteDataChanged(note: RichNoteItem?, folder: Folder?) {
        val richNoteWithAttachments = note?.data
        // A null note counts as not cover-paint, so the flag resets to false.
        val isCoverPaint =
            if (richNoteWithAttachments != null) AdaptationCoverPaintUtil.isCoverPaintNotCharCount(
                richNoteWithAttachments
            ) else false
        detailFragment.isCoverPaint = isCoverPaint
        // Cover-paint notes get no data-change handling from this manager. Only the flag is
        // updated before returning.
        if (isCoverPaint) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "noteDataChangedObserve isCoverPaint")
            return
        }
        val noteViewModel = detailFragment.noteViewModel
        val activityViewModel: ActivitySharedViewModel = detailFragment.sharedViewModel
        // Identity comparison against UNFOLD. A missing responsive config or status reads as
        // folded.
        val isUnFold = UIConfig.Status.UNFOLD ===
                com.garberex.responsiveui.config.ResponsiveUIConfig.getDefault(MyApplication.appContext)?.uiStatus?.value
        // Only the plain tag is checked, because cover-paint notes have already returned above.
        val fragment = findFragmentByTag("WVNoteViewEditFragment")
        if (fragment is WVNoteViewEditFragment) {
            // Stale cover-paint or hand-paint fragments are removed even when the new data is not
            // passed on.
            removeOtherPaintFragment()
            val newLocalId = richNoteWithAttachments?.richNote?.localId
            NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "data changed, isUnFold=${isUnFold}, newLocalId=$newLocalId")
            // Data is passed on only on an unfolded screen and only for the currently selected
            // note. The extras carry the note, the folder guid, the folder name and the folder
            // itself.
            if (isUnFold && noteViewModel.isSelectedRichNote(newLocalId)) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "---noteDataChanged---")
                val bundle = Bundle()
                bundle.putParcelable("note", richNoteWithAttachments)
                bundle.putString("note_folder_guid", folder?.guid)
                bundle.putString("note_folder", folder?.name)
                bundle.putParcelable("EXTRA_FOLDER", folder)
                val intent = Intent()
                intent.putExtras(bundle)
                fragment.notifyNoteDataChanged(intent)
            }
        } else if (fragment == null && activityViewModel.twoPane) {
            val selected = detailFragment.noteInfoTemp
            val notebook = selected?.notebook ?: folder
            val highlightSearch = selected?.highlightSearch?.let { ArrayList(it) } ?: ArrayList()
            handleFragment(note, notebook, highlightSearch, noteViewModel.searchAttachmentId, fragment)
        }
    }

    private fun removeOtherPaintFragment() {
        var ft = detailFragment.childFragmentManager.beginTransaction()
        val fragment = findFragmentByTag("WVNoteViewEditFragmentCoverPaint")
        if (fragment != null) {
            ft.remove(fragment)
        }
        val paintFragment = findFragmentByTag("HandPaintNoteFragment")
        if (paintFragment != null) {
            ft.remove(paintFragment)
        }
        // commitNowAllowingStateLoss removes the fragments synchronously and does not throw if the
        // host state is already saved.
        ft.commitNowAllowingStateLoss()
    }

    override fun handleBeforeRemove() {
        // The lookup uses the container id rather than a tag, so whichever editor occupies
        // R.id.content is found whatever isCoverPaint currently says.
        val fragment = findFragmentById(R.id.content)
        if (fragment is WVNoteViewEditFragment) {
            handleBeforeRemove(fragment)
        } else if (fragment is WVNoteViewEditFragmentCoverPaint) {
            handleBeforeRemove(fragment)
        }
    }

    private fun handleBeforeRemove(fragment: WVNoteViewEditFragment) {
        // Playback is released and the stored position reset to 0 before the editor goes away.
        fragment.audioPlayerHelper.releasePlay()
        fragment.audioPlayViewModel.currentDuration = 0L
        // Once the user has clicked play at least once, the call-content tip is enabled again and
        // any open tip is dismissed.
        if (playClickNum >= 1) {
            setCallContentTipsFlagEnable()
            fragment.mCallContentTipsManager.dismiss()
        }
    }

    /**
     * Same teardown as the plain-editor overload, applied to the cover-paint editor.
     */
    private fun handleBeforeRemove(fragment: WVNoteViewEditFragmentCoverPaint) {
        fragment.audioPlayerHelper.releasePlay()
        fragment.audioPlayViewModel.currentDuration = 0L
        if (playClickNum >= 1) {
            setCallContentTipsFlagEnable()
            fragment.mCallContentTipsManager.dismiss()
        }
    }

    override fun selectedNote(item: SelectedRichNoteInfo?) {
        val note = item?.note
        val data = note?.data
        val notebook = item?.notebook
        // A mutable copy of the highlight terms. It is cleared only when search is explicitly
        // false. A null search value keeps the terms.
        val highlightSearch = item?.highlightSearch?.let { ArrayList(it) } ?: ArrayList()
        val attachmentId = detailFragment.noteViewModel.searchAttachmentId
        val searchMode = detailFragment.sharedViewModel.isSearch
        if (searchMode.value == false) {
            highlightSearch.clear()
        }
        // The flag must be set before the tag lookups below, since every lookup depends on it.
        detailFragment.isCoverPaint = data?.let { AdaptationCoverPaintUtil.isCoverPaintNotCharCount(it) } ?: false
        val currentContentFragment = if (detailFragment.isCoverPaint) {
            findFragmentByTag("WVNoteViewEditFragmentCoverPaint")
        } else {
            findFragmentByTag("WVNoteViewEditFragment")
        }
        if (currentContentFragment is WVNoteViewEditFragment) {
            currentContentFragment.enterViewMode()
        } else if (currentContentFragment is WVNoteViewEditFragmentCoverPaint) {
            currentContentFragment.enterViewMode()
        }
        val fragmentManager = detailFragment.childFragmentManager
        if (detailFragment.isCoverPaint) {
            val fragment = fragmentManager.findFragmentByTag("WVNoteViewEditFragmentCoverPaint")
            if (fragment is WVNoteViewEditFragmentCoverPaint) {
                fragment.enterViewMode()
            }
            // The fragment found under the tag, which may be null, is what handleFragment removes
            // if the note or notebook turns out to be missing.
            handleFragment(note, notebook, highlightSearch, attachmentId, fragment)
        } else {
            val fragment = fragmentManager.findFragmentByTag("WVNoteViewEditFragment")
            if (fragment is WVNoteViewEditFragment) {
                fragment.enterViewMode()
            }
            handleFragment(note, notebook, highlightSearch, attachmentId, fragment)
        }
        // The list is recorded only after handleFragment, so the comparison there sees the
        // previous selection's list. For example, null then ["a"] rebuilds, and a second ["a"] for
        // the same note is skipped.
        detailFragment.noteViewModel.mLastSearchList = highlightSearch
    }

    override fun sortRuleChanged(sortRule: Int) {
        val ctx = detailFragment.getContext()
        // Without a context the responsive config cannot be read, so the change is only logged.
        if (ctx == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "sortRuleChanged context is null")
            return
        }
        val isUnFold = UIConfig.Status.UNFOLD === com.garberex.responsiveui.config.ResponsiveUIConfig.getDefault(ctx)?.uiStatus?.value
        NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "observed sort rule changed, isUnFold=$isUnFold")
        val tag = if (detailFragment.isCoverPaint) {
            "WVNoteViewEditFragmentCoverPaint"
        } else {
            "WVNoteViewEditFragment"
        }
        val fragment = findFragmentByTag(tag)
        // Sort rule changes reach the editor only on an unfolded screen. When folded, nothing is
        // passed on or logged beyond the line above.
        if (isUnFold) {
            if (fragment is WVNoteViewEditFragment) {
                fragment.notifySortRuleChanged(sortRule)
            } else if (fragment is WVNoteViewEditFragmentCoverPaint) {
                fragment.notifySortRuleChanged(sortRule)
            } else if (fragment == null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "fragment is null")
            } else {
                NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "not support " + fragment.javaClass.getSimpleName())
            }
        }
    }
}
