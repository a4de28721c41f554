/*
 * Lists paint tools, each tied to a fixed integer code.
 */
package com.valberen.vfxsdk.doodleengine.data

enum class OplusPaintType(val code: Int) {
    PENCIL(0),
    MARK(1),
    BALLPEN(2),
    PEN(3),
    CRAYON(4),
    BRUSH(5);

    companion object {
        /**
         * Returns null for a code no tool uses, such as 6.
         */
        fun fromCode(code: Int): OplusPaintType? {
            return OplusPaintType.values().find { it.code == code }
        }
    }
}
