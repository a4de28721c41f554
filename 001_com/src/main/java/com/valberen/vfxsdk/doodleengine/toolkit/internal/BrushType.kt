/*
 * Enumerates three brush kinds: PAINT, ERASER and LASSO.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.internal

enum class BrushType {
    PAINT,
    ERASER,
    LASSO
}
