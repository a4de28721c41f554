/*
 * Names the manual page backgrounds: none, lines, grid lines or grid dots.
 */
package com.oplus.richtext.editor.factory

enum class ManualSkinType {
    TYPE_NONE, TYPE_LINE, TYPE_GRID_LINE, TYPE_GRID_DOT
}
