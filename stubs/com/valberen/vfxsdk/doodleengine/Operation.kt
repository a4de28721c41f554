// Stand-in for the doodle engine SDK (com.valberen.vfxsdk.doodleengine), written from its callers in this tree.
package com.valberen.vfxsdk.doodleengine

/**
 * What touches on a paint do: draw with a pen, write into a text box, select, or erase.
 */
enum class Operation {
    PENCIL,
    TEXTBOX,
    Selection,
    PointErase;

    companion object {
        /**
         * The operation of the paint tool with the given Paint.Type ordinal.
         */
        @JvmStatic
        fun getValue(paintTypeOrdinal: Int): Operation {
            return when (Paint.Type.values().getOrNull(paintTypeOrdinal)) {
                Paint.Type.LASSO, Paint.Type.AILASSO -> Selection
                Paint.Type.ERASER -> PointErase
                Paint.Type.TEXTBOX -> TEXTBOX
                else -> PENCIL
            }
        }
    }
}
