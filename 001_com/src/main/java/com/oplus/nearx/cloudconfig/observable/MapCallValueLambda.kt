/*
 * A (Any?) -> Unit function object that is built from a MapOnSubscribe and a subscriber function.
 */
package com.oplus.nearx.cloudconfig.observable

class MapCallValueLambda(
    mapOnSubscribe: MapOnSubscribe,
    private val subscriber: (Any?) -> Unit
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        TODO("Not yet implemented")
    }
}
