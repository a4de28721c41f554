// Stand-in for the doodle engine SDK's brush curve data (written from its caller GalnoliaStylusImplement).
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import com.galnolia.penengine.sdk.local.LocalCurveData

/**
 * A curve that a brush drew, read from the engine's native data; it counts as a shape once the
 * engine has given it a shape id.
 */
class PaintBrushData(nativePtr: Long) : LocalCurveData(nativePtr) {
    fun hasShape(): Boolean = shapeId > 0
}
