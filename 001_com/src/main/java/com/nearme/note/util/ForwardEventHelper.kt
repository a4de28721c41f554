/*
 * Defers an editing event from one note edit fragment to another, using state kept in the
 * companion object and so shared by all instances. A caller records the event with updateEventData
 * and may jump to the full-page editor through jumpToNoteViewRichEdit. When a fragment that is not
 * in two-pane mode starts, onStart posts a runnable that hands the shared event data to that
 * fragment and then clears it. onDestroy cancels the pending runnable and clears the data only for
 * the fragment that scheduled it. onResume refreshes canvas state once for a marked two-pane
 * fragment.
 */
package com.nearme.note.util

import android.util.Log
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.oplus.note.logger.NoteLoggers
import kotlin.math.abs

class ForwardEventHelper(private val fragment: WVNoteViewEditFragment) {

    companion object {
        private const val TAG = "ForwardEventHelper"

        const val EVENT_VIEW_NONE = "none"
        const val EVENT_VIEW_AI = "aiEventView"
        const val EVENT_VIEW_EDIT = "editEventView"
        const val EVENT_VIEW_SPEECH = "speechEventView"
        const val EVENT_VIEW_TODO = "todoEventView"
        const val EVENT_VIEW_TEXT = "textEventView"
        const val EVENT_VIEW_EXTRA = "extraEventView"
        const val EVENT_VIEW_FULL_PAGE = "fullPageEventView"

        private const val DELAY_TIME = 100L
        /**
         * 800 ms, used for the AI and edit events; every other event type waits DELAY_TIME.
         */
        private const val LONG_DELAY_TIME = DELAY_TIME * 8L
        /**
         * Hash code of the fragment that scheduled the forward in onStart; onDestroy compares
         * against it.
         */
        var fragmentHashCode: Int = 0

        /**
         * When this matches a resumed two-pane fragment in block mode, onResume refreshes its
         * canvas state and sets this back to 0, so the refresh happens once.
         */
        var twoPanelFragmentHashCode: Int = 0

        private var lastJumpTime: Long = 0L

        /**
         * Single mutable record shared by every helper; it is changed in place and never replaced.
         */
        private var eventData = EventData(EVENT_VIEW_NONE, "", "")


        /**
         * 处理是否应该拦截ViewType
         */
        fun interceptEventView(fragment: WVNoteViewEditFragment, viewType: String): Boolean {
            val shouldIntercept = shouldIntercept(fragment)
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "interceptEventView eventData=$eventData shouldIntercept=$shouldIntercept"
            )
            // On interception the view type is stored before jumping, so it is pending for a later
            // onStart.
            if (shouldIntercept) {
                updateEventData(viewType = viewType)
                jumpToNoteViewRichEdit(fragment)
                return true
            }
            return false
        }

        /**
         * 是否应该拦截
         */
        fun shouldIntercept(fragment: WVNoteViewEditFragment): Boolean {
            return false
        }

        /**
         * 跳转到 RichEdit 页面
         */
        fun jumpToNoteViewRichEdit(fragment: WVNoteViewEditFragment) {
            // Debounces jumps to one per 100 ms, and abs also rejects a clock that moved backwards
            // by less than that. Example: last jump at 1000 and now 1050 gives 50, so the call
            // returns.
            if (abs(System.currentTimeMillis() - lastJumpTime) < DELAY_TIME) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "jumpToNoteViewRichEdit too fast so return.")
                return
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "jumpToNoteViewRichEdit eventData=$eventData")
            lastJumpTime = System.currentTimeMillis()
            fragment.jumpToFullPageInTwoPane()
        }

        /**
         * 更新 eventData
         */
        fun updateEventData(
            viewType: String,
            fromPosition: String = "",
            toPosition: String = "",
            empty: Boolean = true,
        ) {
            // Unlike the overload below, this one also replaces viewType; omitted arguments set
            // the positions to empty strings and empty to true.
            eventData.viewType = viewType
            eventData.fromPosition = fromPosition
            eventData.toPosition = toPosition
            eventData.empty = empty
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateEventData eventData=$eventData")
        }

        fun updateEventData(
            fromPosition: String = "",
            toPosition: String = "",
            empty: Boolean = true,
        ) {
            // Keeps the current viewType and replaces only the positions and empty.
            eventData.fromPosition = fromPosition
            eventData.toPosition = toPosition
            eventData.empty = empty
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateEventData eventData=$eventData")
        }
    }

    private var forwardEventRunnable = object : Runnable {
        override fun run() {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "forwardEventRunnable eventData:$eventData")
            fragment.doForwardEvent(eventData)
            // Clears the data after forwarding, so a later onStart does not forward the same event
            // again; empty keeps its value.
            reset()
        }
    }

    /**
     * 是否为通用编辑区模式
     */
    private fun isBlockMode(): Boolean {
        return (fragment.mRichEditor?.mToolbar?.uiMode?.isStateNine ?: false)
    }

    /**
     * 重置数据
     */
    private fun reset() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "reset")
        eventData.viewType = EVENT_VIEW_NONE
        eventData.fromPosition = ""
        eventData.toPosition = ""
    }

    /**
     * 执行 onDestroy 相关内容
     */
    fun onDestroy() {
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "onDestroy fragmentHashCode=$fragmentHashCode hashCode=${fragment.hashCode()}"
        )
        fragment.mHandler.removeCallbacks(forwardEventRunnable)
        // Only the fragment that scheduled the forward clears the shared data, so tearing down
        // another fragment leaves a pending event intact.
        if (fragmentHashCode == fragment.hashCode()) {
            reset()
        }
    }

    fun onResume() {
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "onResume twoPanelFragmentHashCode=$twoPanelFragmentHashCode" +
                    ",hashCode=${fragment.hashCode()}"
        )
        if (fragment.twoPane && twoPanelFragmentHashCode == fragment.hashCode() && isBlockMode()) {
            fragment.webViewContainer?.getCanvasState(null)
            twoPanelFragmentHashCode = 0
        }
    }

    /**
     * 执行可能带有的 onStart 事件.
     */
    fun onStart() {
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "onStart twoPane=${fragment.twoPane},hashCode=${fragment.hashCode()},eventData=$eventData"
        )
        // Only non-two-pane fragments pick up a pending event, and this fragment is recorded as
        // its owner for onDestroy.
        if (eventData.viewType != EVENT_VIEW_NONE && !fragment.twoPane) {
            fragmentHashCode = fragment.hashCode()
            if (eventData.viewType == EVENT_VIEW_AI || eventData.viewType == EVENT_VIEW_EDIT) {
                fragment.mHandler.postDelayed(forwardEventRunnable, LONG_DELAY_TIME)
            } else {
                fragment.mHandler.postDelayed(forwardEventRunnable, DELAY_TIME)
            }
        }
    }
}
