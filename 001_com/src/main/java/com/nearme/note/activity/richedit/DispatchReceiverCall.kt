/*
 * Function object that, when called with no arguments, performs one read or action on receiver
 * chosen by kind and returns the outcome as Any?. The caller must pair each kind with the right
 * receiver, because every branch casts receiver to its own type. A mismatched receiver therefore
 * throws ClassCastException when invoke runs, not when the object is built. Kinds 0 through 13
 * have their own branches, and every other value, including negatives, falls into the else branch.
 */
package com.nearme.note.activity.richedit

import android.util.Log
import com.nearme.note.activity.richedit.aigcsummary.AIGCSummaryStateUiHelper
import com.nearme.note.activity.richedit.webview.HandPaintToolKitHelper
import com.nearme.note.main.MainActivity
import com.nearme.note.main.MainFragment
import com.oplus.note.logger.NoteLoggers
import com.nearme.note.main.todo.TodoListFragment
import com.nearme.note.paint.HandPaintNoteFragment
import com.nearme.note.paint.NewPaintFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.oplus.cloudkit.view.CloudKitSyncGuidManager
import com.oplus.cloudkit.view.CloudSyncSubTitleView
import com.oplus.note.scenecard.todo.ui.fragment.TodoDetailFragment
import com.oplus.note.view.WebViewContainer
import com.oplus.notes.webview.container.web.BounceLayout
import com.oplus.notes.webviewcoverpaint.container.web.BounceWebView
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation
import com.oplus.screenshot.editor.R
import com.oplus.screenshot.editor.widget.EditorToolBar
import com.ixlalor.note.R as OneplusR

import kotlin.Unit

class DispatchReceiverCall(
    val receiver: Any?,
    /** Index of the call that [invoke] performs on [receiver]. */
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            0 -> (receiver as NoteViewRichEditActivity).loadCoverPaintNote()
            1 -> (receiver as AIGCSummaryStateUiHelper).summaryStateUiHelper
            // Yields the result of onBackPressed, or null when the helper's activity is not a
            // MainActivity; in that case only the log line runs.
            2 -> {
                // A tap on the mask overlay closes the tool kit as back does.
                NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintToolKitHelper", " dismiss OnMaskOverlayClick")
                ((receiver as HandPaintToolKitHelper).activity as? MainActivity)?.onBackPressed()
            }
            3 -> MainFragment.getUpdateBottomMenuForTab(receiver as MainFragment)
            4 -> TodoListFragment.getTodoListAdapter(receiver as TodoListFragment)
            5 -> (receiver as HandPaintNoteFragment).scrollAndScaleHelper
            6 -> NewPaintFragment.getCacheImageFile(receiver as NewPaintFragment)
            7 -> (receiver as CoverDoodlePresenter).popReturn
            // Yields null when the manager's fragment has no view at the moment, so callers must
            // handle a missing sub-title view.
            8 ->
                (receiver as CloudKitSyncGuidManager)
                    .fragment.view
                    ?.findViewById<CloudSyncSubTitleView>(OneplusR.id.sub_title_view)
            9 -> (receiver as TodoDetailFragment).requireActivity()
            10 -> (receiver as BounceLayout).minimumVelocity
            11 -> WebViewContainer(receiver as BounceWebView)
            12 -> (receiver as RichEditor).coverPaintView
            // Produces Unit whatever replayAnimation returns, so this arm always has a definite
            // value.
            13 -> {
                (receiver as ToolbarAnimation).replayAnimation()
                Unit
            }
            else -> run {
                receiver as EditorToolBar
                // getDimension returns pixels as a Float and toInt truncates toward zero, so 24.8f
                // becomes 24.
                receiver.resources.getDimension(R.dimen.top_menu_margin_large).toInt()
            }
        }
}
