/*
 * Wraps the SDK MultiWindowTrigger to check split-screen support, request a switch into split
 * screen, and watch split-screen allowance for an activity. Only one listener is held at a time.
 * Registering wraps it in a MultiWindowAllowanceObserver that turns SDK allowances into
 * MultiWindowAllowance. Unregistering with that same listener detaches and drops the wrapper.
 */
package com.oplus.note.osdk.proxy

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowanceObserver
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.itgsa.opensdk.wm.SplitScreenParams

class MultiWindowTriggerProxy {

    private var multiWindowAllowanceObserver: MultiWindowAllowanceObserver? = null

    private val multiWindowTrigger = MultiWindowTrigger()

    fun isDeviceSupport(context: Context): Boolean{
        return multiWindowTrigger.isDeviceSupport(context)
    }

    fun registerActivityMultiWindowAllowanceObserver(
        activity: Activity,
        observer: MultiWindowAllowanceListener
    ){
        // Registering the listener already held does nothing. A different listener gets a new
        // wrapper that replaces the stored one in the field.
        if (multiWindowAllowanceObserver?.observer == observer){
            return
        }
        multiWindowAllowanceObserver = MultiWindowAllowanceObserver(observer)
        multiWindowTrigger.registerActivityMultiWindowAllowanceObserver(activity, multiWindowAllowanceObserver)
    }

    fun requestSwitchToSplitScreen(
        activity: Activity,
        selfSplit: Boolean? = null,
        launchPosition: Int? = null,
        launchIntent: Intent? = null
    ){
        // Only the options the caller supplies are set on the builder, so the builder's defaults
        // apply otherwise. A selfSplit of false acts the same as null.
        val splitScreenParams = SplitScreenParams.Builder().apply {
            if (selfSplit == true){
                setSelfSplit()
            }
            if (launchPosition != null){
                setLaunchPosition(launchPosition)
            }

            if (launchIntent != null){
                setLaunchIntent(launchIntent)
            }
        }.build()
        multiWindowTrigger.requestSwitchToSplitScreen(activity, splitScreenParams)
    }

    fun unregisterActivityMultiWindowAllowanceObserver(
        activity: Activity,
        observer: MultiWindowAllowanceListener
    ){
        // Only the listener currently held is unregistered, and any other listener is ignored.
        if (multiWindowAllowanceObserver?.observer == observer){
            multiWindowTrigger.unregisterActivityMultiWindowAllowanceObserver(
                activity,
                multiWindowAllowanceObserver
            )
            // Clearing the wrapper's listener stops any callback that still arrives from reaching
            // the caller.
            multiWindowAllowanceObserver?.observer = null
            multiWindowAllowanceObserver = null
        }
    }

    class MultiWindowAllowanceObserver(
        var observer: MultiWindowAllowanceListener?
    ) : ActivityMultiWindowAllowanceObserver() {
        /**
         * A null allowance is dropped. Otherwise the SDK value is mapped and passed on, but only
         * if a listener is still attached.
         */
        override fun onMultiWindowAllowanceChanged(allowance: ActivityMultiWindowAllowance?) {
            super.onMultiWindowAllowanceChanged(allowance)
            allowance?.let {
                observer?.onAllowanceChanged(it.toAllowanceState())
            }
        }
    }
}
