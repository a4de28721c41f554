/*
 * Carries the size of a table selection and flags for which table menu actions are allowed.
 */
package com.oplus.notes.webviewcoverpaint.data

import androidx.annotation.Keep

/**
 * Defaults describe a one-by-one selection with every action enabled, so omitted arguments permit
 * that action.
 */
@Keep
data class TableMenuInfo(
    val selectedRows:Int = 1,
    val selectedCols:Int = 1,
    val canRemoveRow:Boolean = true,
    val canRemoveCol:Boolean = true,
    val canAddRow:Boolean = true,
    val canAddCol:Boolean = true,
    val canCut:Boolean = true,
    val canCopy:Boolean = true,
    val canPaste:Boolean = true,
    val canMoveUp:Boolean = true,
    val canMoveDown:Boolean = true,
    val canMoveLeft:Boolean = true,
    val canMoveRight:Boolean = true,
    val canShareToPicture:Boolean = true
)
