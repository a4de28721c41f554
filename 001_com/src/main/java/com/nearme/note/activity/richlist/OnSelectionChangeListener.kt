/*
 * Callback that receives the count of selected items after a selection change.
 */
package com.nearme.note.activity.richlist

interface OnSelectionChangeListener {
    fun onSelectionChange(count: Int)
}
