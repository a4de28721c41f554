// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine), written from its callers in this tree.
package com.valberen.vfxsdk.doodleengine

/**
 * Kinds of recognized shapes, as counted by the usage statistics.
 */
enum class ShapeType(val value: Int) {
    LINE_SHAPE(0),
    CIRCLE_SHAPE(1),
    TRIANGLE_SHAPE(2),
    RECTANGLE_SHAPE(3),
    HEART_SHAPE(4),
    STAR_SHAPE(5),
    CURVE_SHAPE(6),
    UNKNOWN(-1);

    companion object {
        @JvmStatic
        fun getValue(value: Int): ShapeType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
