/*
 * Wraps the listener from the delegate factory for each call in a TrackingEventListener. That
 * listener gets HeyCenter's stat logger and HttpStatHelper, both null when HeyCenter is null.
 */
package com.heytap.okhttp.extension

import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import okhttp3.Call
import okhttp3.EventListener

class StatEventListenerFactory(
    private val delegate: EventListener.Factory,
    private val heyCenter: HeyCenter?
) : EventListener.Factory {
    override fun create(call: Call): EventListener {
        val statHelper = heyCenter?.getImpl(HttpStatHelper::class.java)
        return TrackingEventListener(delegate.create(call), heyCenter?.statLogger, statHelper)
    }
}
