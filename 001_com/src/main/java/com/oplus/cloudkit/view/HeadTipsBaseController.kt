/*
 * Tracks whether a cloud tip header is shown and forwards show or hide requests to the
 * RecyclerView's adapter. The state starts undefined (0). showHeadTipsView moves it to shown (1)
 * and resetHeadTipsView moves it to hidden (2). Each touches the adapter only when the state
 * actually changes, so repeated calls do nothing. updateHeadView picks the adapter call by adapter
 * type. Note-list header tips are forwarded separately and do not change the tracked state.
 */
package com.oplus.cloudkit.view

import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.COUIRecyclerView
import com.nearme.note.activity.list.TodoAdapter
import com.nearme.note.activity.richlist.NoteAdapterInterface
import com.nearme.note.activity.richlist.RichNoteListAdapter
import com.oplus.note.logger.NoteLoggers

open class HeadTipsBaseController(builder: HeadTipsBuilder) {

    /**
     * The recycler view is copied once in init, so setting it on the builder later has no effect
     * on an existing controller.
     */
    class HeadTipsBuilder {
        @JvmField
        var recyclerView: COUIRecyclerView? = null

        /** A container to show the cloud card in, where the list does not show it as its header. */
        var dynamicView: ViewGroup? = null
    }

    companion object {
        const val CLOUD_TIP_HEADER_STATUS_UNDEFINED = 0
        const val CLOUD_TIP_HEADER_STATUS_SHOW = 1
        const val CLOUD_TIP_HEADER_STATUS_HIDE = 2
        private const val TAG = "HeadTipsBaseController"
    }

    /**
     * Public and mutable, so callers may swap the list; later updates use whichever adapter it
     * holds at that moment.
     */
    var mRecyclerView: COUIRecyclerView?
    private var mShowTipsState: Int
    /**
     * Only the literal 1 (CLOUD_TIP_HEADER_STATUS_SHOW) counts as showing, so the undefined start
     * state reads as not showing.
     */
    open val isHeadTipsShowing: Boolean
        get() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isHeadTipsShowing showState: $mShowTipsState")
            return mShowTipsState == 1
        }

    /**
     * Has no effect if the header is already shown.
     */
    open fun showHeadTipsView(isRebind: Boolean = true) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showHeadTipsView showState: $mShowTipsState")
        if (mShowTipsState != 1) {
            mShowTipsState = 1
            updateHeadView(true)
        }
    }

    /**
     * Returns false only when the state is already hidden. From undefined or shown it hides and
     * returns true, so the first reset always reaches the adapter.
     */
    fun resetHeadTipsView(): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "resetHeadTipsView showState: $mShowTipsState")
        if (mShowTipsState == 2) return false
        mShowTipsState = 2
        updateHeadView(false)
        return true
    }

    /** The view of the head tip; a controller that draws one returns it. */
    open fun getHeadTipsLayout(): android.view.View? = null

    /**
     * With no adapter, or an adapter of neither type, nothing is drawn, but the caller has already
     * changed the state.
     */
    private fun updateHeadView(show: Boolean) {
        val adapter = mRecyclerView?.adapter
        if (adapter != null) {
            if (show) {
                if (adapter is NoteAdapterInterface<*>) {
                    adapter.showInfoBoard()
                } else if (adapter is TodoAdapter) {
                    adapter.addCloudHeader()
                }
            } else {
                if (adapter is NoteAdapterInterface<*>) {
                    adapter.hideInfoBoard()
                } else if (adapter is TodoAdapter) {
                    adapter.removeCloudHeader()
                }
            }
        }
    }

    /**
     * Only RichNoteListAdapter supports these tips, and statusCode is passed through as is, null
     * included.
     */
    fun showHeaderViewNoteTips(statusCode: Int?) {
        val adapter = mRecyclerView?.adapter
        if (adapter is RichNoteListAdapter) {
            adapter.showHeaderViewNoteTips(statusCode)
        }
    }

    fun hideHeaderViewNoteTips() {
        val adapter = mRecyclerView?.adapter
        if (adapter is RichNoteListAdapter) {
            adapter.hideHeaderViewNoteTips()
        }
    }

    init {
        mShowTipsState = 0
        // Starting undefined rather than hidden makes the first resetHeadTipsView act instead of
        // returning early.
        mRecyclerView = builder.recyclerView
    }
}
