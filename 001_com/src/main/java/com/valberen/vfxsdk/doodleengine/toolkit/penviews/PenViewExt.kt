/*
 * Decides from paintType whether a pen view counts as a basic pen.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import com.valberen.vfxsdk.doodleengine.Paint

/**
 * Returns true for eleven types, PENCIL through AILASSO. Any other type, such as SCREENSHOT,
 * SETTING, TEXTBOX or PICTURE, gives false.
 */
internal fun AbsPenView.isBasicPen(): Boolean {
    return paintType == Paint.Type.PENCIL || paintType == Paint.Type.MARK
            || paintType == Paint.Type.BALLPEN || paintType == Paint.Type.PEN
            || paintType == Paint.Type.CRAYON || paintType == Paint.Type.BRUSH
            || paintType == Paint.Type.LASERPOINTER || paintType == Paint.Type.ERASER
            || paintType == Paint.Type.RULER || paintType == Paint.Type.LASSO
            || paintType == Paint.Type.AILASSO
}
