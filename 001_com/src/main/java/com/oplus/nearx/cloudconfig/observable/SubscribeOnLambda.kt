/*
 * A () -> Unit function object that holds the Observable it was built from.
 */
package com.oplus.nearx.cloudconfig.observable

class SubscribeOnLambda(private val observable: Observable) : () -> Unit {
    override fun invoke() {
        TODO("Not yet implemented")
    }
}
