/*
 * Declares a callback reporting how many items are chosen and whether all are.
 */
package com.nearme.note.paint.share

interface ChooseItemChangeListener {
  fun onChooseItemChange(chooseItemNumber: Int, isAllSelected: Boolean)
}
