/*
 * Moves the note in a two-pane detail fragment to a full-page screen. It logs whether the note's
 * feature list counts as high version, stores the fragment's hash code in ForwardEventHelper,
 * clears the view model's title and content JSON, then starts the intent from
 * createNewIntent(true) on the fragment's activity. After the start it turns off onlyShowDetail
 * when the host is MainActivity, and marks search results for an update while search is active.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.nearme.note.main.MainActivity
import com.nearme.note.util.ForwardEventHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.util.NoteFeatureUtil

suspend fun jumpToFullPageInTwoPaneAction(fragment: WVNoteViewEditFragment) {
    val richNoteWithAttachments = fragment.arguments?.getParcelable<RichNoteWithAttachments>("note")
    val featureList = richNoteWithAttachments?.richNote?.extra?.featureList
    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "jumpToFullPageInTwoPane isHighVersion:" + NoteFeatureUtil.isHighVersion(featureList))
    // Stored before the new activity starts, so the hash code is already set when that start runs.
    ForwardEventHelper.twoPanelFragmentHashCode = fragment.hashCode()
    fragment.mViewModel.clearTitleAndContentJson()
    fragment.activity?.startActivity(fragment.createNewIntent(true))
    if (fragment.activity is MainActivity) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "jumpToFullPageInTwoPane change onlyShowDetail is false")
        (fragment.activity as MainActivity).onlyShowDetail = false
    }
    // isSearch may hold null; only an explicit true requests the search update.
    val value = fragment.sharedViewModel.isSearch.value
    if (value == true) {
        fragment.sharedViewModel.setIsNeedUpdateSearchRes(true)
    }
}
