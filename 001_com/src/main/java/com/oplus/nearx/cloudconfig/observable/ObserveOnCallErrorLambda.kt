/*
 * Passes a Throwable to the subscriber's onError.
 */
package com.oplus.nearx.cloudconfig.observable

class ObserveOnCallErrorLambda(private val subscriber: (Any?) -> Unit) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        // If the subscriber is not an ErrorObserver, the error is dropped.
        val errorObserver = subscriber as? ErrorObserver
        errorObserver?.onError(it)
    }
}
