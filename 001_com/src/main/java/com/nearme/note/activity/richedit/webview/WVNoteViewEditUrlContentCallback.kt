/*
 * Receives fetched link content for a card. It updates that card in the web view container, and
 * once the update completes, the fragment's onCreate helper runs a search. It also applies the
 * result to the view model through UrlContentUpdater on an IO coroutine. If the container is null,
 * neither step runs and an error is logged.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.google.gson.Gson
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.CardAttr
import com.oplus.notes.webview.container.api.UrlContentCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WVNoteViewEditUrlContentCallback(private val fragment: WVNoteViewEditFragment) : UrlContentCallback {

    override fun onGetUrlContent(card: CardAttr) {
        val jsonString = Gson().toJson(card)
        fragment.webViewContainer?.updateCard(card, card.attachId) {
            `WVNoteViewEditFragment$onCreate$2`.searchAfterUrlContent(fragment, null)
        }
        val isPaintViewEmpty = fragment.mCoverDoodlePresenter?.isCoverPaintEmpty
        val job = fragment.webViewContainer?.let {
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "updateRichData webViewContainer not null, twoPane=${fragment.twoPane}")
            // The coroutine is launched in GlobalScope on Dispatchers.IO, so it is not bound to
            // the fragment's lifecycle.
            GlobalScope.launch(Dispatchers.IO) {
                UrlContentUpdater(fragment, card).run()
            }
        }
        // The job is null only when webViewContainer is null.
        if (job == null) {
            NoteLoggers.DEFAULT.e(TAG, "updateRichData webViewContainer null")
        }
    }

    companion object {
        private const val TAG = "WVNoteViewEditFragment"
    }
}
