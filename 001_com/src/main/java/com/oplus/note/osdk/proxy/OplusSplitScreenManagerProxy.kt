/*
 * Passes split-screen state changes from OplusSplitScreenManager on to the app's
 * StateChangeListener, and exposes the split-screen status query. Each listener is wrapped in one
 * SplitScreenObserver kept in a per-instance map, so registering the same listener again does
 * nothing. Unregistering detaches the wrapper, removes it from the map and unregisters it from the
 * manager.
 */
package com.oplus.note.osdk.proxy

import android.os.Bundle
import android.util.ArrayMap
import com.oplus.app.OplusSplitScreenObserver
import com.oplus.splitscreen.OplusSplitScreenManager

class OplusSplitScreenManagerProxy {

    companion object {
        /** A new proxy (CoverPaintSupplier 9), as the pocket studio wrapper makes one. */
        @JvmStatic
        fun getInstance(): OplusSplitScreenManagerProxy = OplusSplitScreenManagerProxy()

        @JvmStatic
        fun getSplitScreenStatus(event: String): Bundle? {
            return OplusSplitScreenManager.getInstance().getSplitScreenStatus(event)
        }

        const val KEY_POCKET_SPLIT_SCREEN_TYPE = "pocketSplitScreenType"
    }


    /**
     * Keyed by listener. It is lazy, so the map is only created on the first register or
     * unregister.
     */
    private val splitScreenObserverMap :ArrayMap<StateChangeListener, SplitScreenObserver> by lazy {
        ArrayMap<StateChangeListener, SplitScreenObserver>()
    }

    fun registerSplitScreenObserver(observer: StateChangeListener): Boolean{
        if (!splitScreenObserverMap.containsKey(observer)){
            val splitScreenObserver = SplitScreenObserver(observer)
            splitScreenObserverMap[observer] = splitScreenObserver
            return OplusSplitScreenManager.getInstance()
                .registerSplitScreenObserver(splitScreenObserver)
        }
        // A listener that is already registered returns true without calling the manager again.
        return true
    }

    fun unregisterSplitScreenObserver(observer: StateChangeListener): Boolean{
        val splitScreenObserver = splitScreenObserverMap[observer]
        splitScreenObserver?.let {
            // The listener is cleared first so that late callbacks on the wrapper go nowhere.
            it.observer = null
            splitScreenObserverMap.remove(observer)
            return OplusSplitScreenManager.getInstance().unregisterSplitScreenObserver(it)
        }
        // A listener that was never registered has nothing to unregister, so this returns false.
        return false
    }

    class SplitScreenObserver(
        var observer: StateChangeListener?
    ): OplusSplitScreenObserver(){

        override fun onStateChanged(stateName: String?, extras: Bundle?) {
            super.onStateChanged(stateName, extras)
            observer?.onStateChanged(stateName, extras)
        }
    }


}
