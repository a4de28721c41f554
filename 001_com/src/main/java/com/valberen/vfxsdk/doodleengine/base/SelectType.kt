/*
 * Lists the kinds of selection; getType turns an ordinal back into its constant, so 0 gives
 * IS_PLAIN_TEXT.
 */
package com.valberen.vfxsdk.doodleengine.base

enum class SelectType {
    IS_PLAIN_TEXT,

    IS_PICTURE,

    IS_MUL_PICTURE,

    IS_CURVE_DATA,              //选中的是曲线

    IS_MULTI_DATA,              //选中的是多选框

    IS_GRAFFITI_OR_SHAPE,       //选中的是涂鸦或者形状

    IS_GRAFFITI_AND_CURVE_OR_SHAPE; //选中的是曲线或者涂鸦或者形状

    companion object {
        fun getType(index: Int): SelectType {
            // Any index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
            return values()[index]
        }
    }
}
