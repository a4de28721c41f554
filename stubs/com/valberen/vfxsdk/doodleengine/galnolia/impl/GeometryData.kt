// Stand-in for the doodle engine SDK's geometry curve data (written from its caller GalnoliaStylusImplement).
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import com.galnolia.penengine.sdk.local.LocalCurveData

/**
 * A curve that the geometry pen drew (a line, rectangle, circle or arrow), read from the engine's
 * native data like any other curve.
 */
class GeometryData(nativePtr: Long) : LocalCurveData(nativePtr)
