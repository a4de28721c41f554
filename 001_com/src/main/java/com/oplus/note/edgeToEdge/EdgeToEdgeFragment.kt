/*
 * Lets a fragment add back-animation sources to its host EdgeToEdgeActivity and withdraw them on
 * detach; backAnimList remembers what it added so onDetach can remove each one and recompute the
 * host's back state.
 */
package com.oplus.note.edgeToEdge

import android.content.Context
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData

open class EdgeToEdgeFragment : Fragment() {

    var edgeActivity: EdgeToEdgeActivity? = null
    private val backAnimList = mutableListOf<LiveData<Boolean>>()

    /**
     * Recorded even when edgeActivity is null, so a source reaches the host only if added after
     * onAttach.
     */
    open fun addBackAnimObserver(observer: LiveData<Boolean>, isReverse: Boolean = false) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return
        }
        backAnimList.add(observer)
        edgeActivity?.addBackAnimObserver(observer, isReverse)
    }

    open fun initBackAnimObserverState() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context is EdgeToEdgeActivity) {
            edgeActivity = context
            initBackAnimObserverState()
        }
    }

    override fun onDetach() {
        super.onDetach()
        edgeActivity?.apply {
            backAnimList.forEach {
                removeBackAnimObserver(it)
            }
            backAnimList.clear()
            // Lets the host unregister its callback if a removed source was the only true one.
            updateBackAnimState()
        }
        edgeActivity = null
    }

}
