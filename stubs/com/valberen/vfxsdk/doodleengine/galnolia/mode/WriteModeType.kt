// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine.galnolia), written from its callers in this tree.
package com.valberen.vfxsdk.doodleengine.galnolia.mode

/**
 * Writing modes of the write model.
 */
enum class WriteModeType {
    NOTE_WRITE
}
