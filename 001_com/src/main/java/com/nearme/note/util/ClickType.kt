/*
 * Names the three positions a click can fall on: top, middle or bottom.
 */
package com.nearme.note.util

enum class ClickType {
    TOP,
    MIDDLE,
    BOTTOM
}
