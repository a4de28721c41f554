/*
 * Names the drawing tools, with NONE meaning no tool is chosen.
 */
package com.oplus.richtext.editor.view

/**
 * Type of paint
 */
enum class PaintType {
    PENCIL,
    MARK,
    BALLPEN,
    PEN,
    CRAYON,
    BRUSH,
    GEOMETRY,
    NONE
}
