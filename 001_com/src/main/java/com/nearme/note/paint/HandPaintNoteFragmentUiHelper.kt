/*
 * Holds small stateless UI helpers for the hand-paint note screen. One opens the market download
 * page in the owner's lifecycle scope; the other rewrites a view's top margin and swallows any
 * failure.
 */
package com.nearme.note.paint

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.nearme.note.util.DownloadUriUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.market.MarketManager
import kotlinx.coroutines.launch

class HandPaintNoteFragmentUiHelper {
    companion object {
        private const val TAG = "WVNoteViewEditFragmentUiHelper"
        const val DURATION_ANIMATION = 250L
    }

    fun checkJumpToDownloadNote(context: Context?, owner: LifecycleOwner) {
        // A null context skips the launch and only logs an error.
        context?.let { ctx ->
            owner.lifecycleScope.launch {
                MarketManager.checkJumpToMarket(
                    ctx,
                    DownloadUriUtil.fixDownLoadUrl("https://download.example/index.html")
                )
            }
        } ?: NoteLoggers.untitledLogger.error(TAG, "checkJumpToDownloadNote with empty context")
    }

    fun updateViewTopMargin(view: View?, topMarginHeight: Int) {
        try {
            // A null view, or params that are not ConstraintLayout.LayoutParams, make this cast
            // throw. The catch then logs the error and leaves the view unchanged.
            val param = view?.layoutParams as ConstraintLayout.LayoutParams
            param.topMargin = topMarginHeight
            // Setting layoutParams again makes the view request a new layout with the changed
            // margin.
            view.layoutParams = param
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.error(
                "HandPaintNoteFragment",
                "updateViewTopMargin, e:" + e.message
            )
        }
    }
}
