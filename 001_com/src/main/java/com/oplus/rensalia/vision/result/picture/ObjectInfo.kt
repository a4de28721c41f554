/*
 * Pairs an object id and type with a box, and toString prints all three in order.
 */
package com.oplus.rensalia.vision.result.picture

data class ObjectInfo(
    val objectId: Int,
    val box: BoxInfo,
    val type: Int
) {
    override fun toString(): String {
        return "ObjectInfo($objectId, $box, $type)"
    }
}
