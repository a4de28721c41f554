/*
 * Mutable holder for one image item's placement, rotation, byte-encoded paths and tag, each with
 * its own length field.
 */
package com.valberen.vfxsdk.doodleengine.data

class GalnoliaImageData {
    var type = 7
    var left = 0f
    var top = 0f
    var height = 0f
    var width = 0f
    var angle = 0f
    var entPath: ByteArray? = null
    var entPathLength = 0
    var pathBuffer: ByteArray? = null
    var pathLength = 0
    var tagLength = 0
    var tag: ByteArray? = null
}
