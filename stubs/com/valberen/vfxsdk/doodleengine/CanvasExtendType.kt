// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine), written from its callers in this tree.
package com.valberen.vfxsdk.doodleengine

/**
 * Why a paint's canvas was extended.
 */
enum class CanvasExtendType {
    PaintChanged
}
