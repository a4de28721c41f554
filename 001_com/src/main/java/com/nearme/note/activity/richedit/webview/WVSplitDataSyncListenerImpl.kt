/*
 * Reacts to data sync events for the note open in the edit fragment. The fragment is held weakly,
 * so events are dropped once it is gone. An event is ignored unless the note's GUID is non-empty
 * and among the selected notes. Type 0 reloads all data, 1 re-resolves the GUID and refreshes the
 * top time, 2 closes the editor outside two-pane mode, 3 re-resolves the GUID, and 4 also
 * refreshes the encryption UI; other types do nothing.
 */
package com.nearme.note.activity.richedit.webview

import android.text.TextUtils
import com.nearme.note.activity.richedit.OnDataSyncListener
import com.nearme.note.activity.richlist.RichNoteItem
import java.lang.ref.WeakReference

class WVSplitDataSyncListenerImpl(fragment: WVNoteViewEditFragment) : OnDataSyncListener {
    private val weakRef = WeakReference(fragment)
    override fun onDataSync(type: Int, selectedNotes: Map<String, RichNoteItem.NoteType>?) {
        weakRef.get()?.apply {
            val guid = mViewModel.mGUID ?: ""
            if (!TextUtils.isEmpty(guid) && selectedNotes?.containsKey(guid) == true) {
                when (type) {
                    0 -> {
                        refreshAllData(false)
                    }

                    1 -> {
                        mViewModel.resolveGuidIfNeeded(requireActivity(), guid)
                        mNoteTimeLinearLayout?.updateTopTime(mViewModel.mRichData?.metadata?.topTime ?: 0)
                    }

                    2 -> {
                        if (!twoPane) {
                            finishInternal()
                        }
                    }

                    3 -> {
                        mViewModel.resolveGuidIfNeeded(requireActivity(), guid)
                    }

                    4 -> {
                        mViewModel.resolveGuidIfNeeded(requireActivity(), guid)
                        updateUIAboutEncrypt()
                    }
                }
            }
        }
    }
}
