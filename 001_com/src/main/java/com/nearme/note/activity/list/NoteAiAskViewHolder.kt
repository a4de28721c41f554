/*
 * Hosts an AI ask panel inside a list row. On construction the holder finds the container view and
 * registers an AiAskListener with it. setCurrentAskQuery then forwards a query to that container,
 * and release tears everything down. The listener reaches the container and the query callback
 * only through weak references, which release clears before the container itself is released and
 * dropped.
 */
package com.nearme.note.activity.list

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.oplus.dmp.sdk.aiask.AIAskState
import com.oplus.dmp.sdk.aiask.data.QueryScope
import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.focus.FocusInfoLogger
import com.oplus.support.dmp.aiask.AIAskContainer
import com.oplus.support.dmp.aiask.interfaces.AIAskListener
import java.lang.ref.WeakReference

class NoteAiAskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var aiAskListener: AiAskListener? = null
    private var queryChangedListener: QueryChangedListener? = null
    /**
     * Declared before the init block, so it is already looked up when initAiAsk runs; it stays
     * null if the layout has no such view, and every use checks for that.
     */
    private var mAIAskContainer: AIAskContainer? = itemView.findViewById(R.id.fl_widget)

    companion object {
        private const val TAG = "NoteAiAskViewHolder"
    }

    init {
        initAiAsk()
    }

    @SuppressLint("NewApi")
    private fun initAiAsk() {
        // If the container is missing, the listener is still kept but its container reference
        // stays null.
        val listener = AiAskListener().apply {
            containerRef = mAIAskContainer?.let { WeakReference(it) }
        }
        mAIAskContainer?.registerAiAskInterface(listener)
        aiAskListener = listener
    }

    @SuppressLint("NewApi")
    private fun startAiAsk(query: String) {
        val container = mAIAskContainer
        // This branch is also reached after release, since release sets the container to null.
        if (container == null) {
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "startAIAsk >>> container is null ")
            return
        }
        container.startAIAsk(query)
        NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "startAIAsk >>> $query")
    }

    /**
     * After this, setCurrentAskQuery only logs, and setQueryChangedListener only stores the field.
     */
    fun release() {
        aiAskListener?.let {
            it.containerRef?.clear()
            it.containerRef = null
            it.queryListenerRef?.clear()
            it.queryListenerRef = null
        }
        mAIAskContainer?.release()
        aiAskListener = null
        mAIAskContainer = null
    }

    fun setCurrentAskQuery(currentAskQuery: String) {
        startAiAsk(currentAskQuery)
    }

    class AiAskListener : AIAskListener {
        var containerRef: WeakReference<AIAskContainer>? = null
        var queryListenerRef: WeakReference<QueryChangedListener>? = null
        override fun onQueryChanged(query: String) {
            queryListenerRef?.get()?.onQueryChanged(query)
        }

        override fun onAIAskStateChanged(state: AIAskState<*, *>) {
        }

        override fun getAvailableScopes(): Array<QueryScope> {
            return arrayOf(QueryScope.NOTE, QueryScope.TODO)
        }

        /** The list searches every scope it offers. */
        override fun getQueryScopes(): Array<QueryScope> = getAvailableScopes()

        override fun onReferenceClicked(reference: Reference) {
            // When the weak reference is empty, because of release or collection, the call logs
            // instead of hiding the keyboard.
            containerRef?.get()?.let { FocusInfoLogger.hideSoftInput(it.context, it) } ?: NoteLoggers.DEFAULT.log(
                3, TAG, "panelStateOnClickReference container is null"
            )
        }
    }

    fun setQueryChangedListener(queryChangedListener: QueryChangedListener?) {
        // The holder keeps a strong reference here because the listener holds it only weakly;
        // passing null clears the listener's reference.
        this.queryChangedListener = queryChangedListener
        aiAskListener?.queryListenerRef = queryChangedListener?.let { WeakReference(it) }
    }
}
