/*
 * A (Any?) -> Unit function object that is built from an ObserveOnOnSubscribe and a subscriber
 * function.
 */
package com.oplus.nearx.cloudconfig.observable

class ObserveOnCallValueLambda(
    observeOnOnSubscribe: ObserveOnOnSubscribe,
    private val subscriber: (Any?) -> Unit
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        TODO("Not yet implemented")
    }
}
