/*
 * Integer codes for selection actions, selection kinds and edit modes.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.param

import com.valberen.vfxsdk.doodleengine.MenuType

object SelectActionType {
    const val NULL = 0
    /**
     * CANCEL_SELECT, MOVE, SCALE and ROTATE are single bits, so they can be combined with OR.
     */
    const val CANCEL_SELECT = 0x0001
    const val MOVE = 0x0002
    const val SCALE = 0x0004
    const val ROTATE = 0x0008
    /**
     * 0x000C is SCALE | ROTATE, that is 4 | 8 = 12.
     */
    val MIXED = 0x000C
    const val SHAPE_DRAW = -1
    const val CUSTOM = 22

    const val SELECT_TYPE_DEFAULT = 0
    const val SELECT_TYPE_SPANNED = 1
    const val SELECT_TYPE_SHAPE = 2
    const val SELECT_TYPE_TABLE = 3
    const val SELECT_TYPE_RECO_RECTIFY = 4
    const val SELECT_TYPE_RECO_FORMULA = 5
    const val SELECT_TYPE_BITMAP = 6
    const val SELECT_TYPE_ATTACHMENT = 7
    const val SELECT_MULTI_HAS_TEXT = 8
    /**
     * Edit modes start at 256, above every selection kind from 0 to 8, so the two groups never
     * share a value.
     */
    const val SHAPE_EDIT = 256
    const val TABLE_EDIT = 257
    const val VERTEX_EDIT = 258
    const val INPUT_TEXT = 259

    fun getMenuTypeFromActionType(actionType: Int): MenuType {
        return MenuType.Delete_Copy_Cut
    }
}
