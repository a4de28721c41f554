/*
 * Shared key handler for the selectable note views. While the view is selected, a key-down of
 * delete, enter, space or any printing key, or an ACTION_MULTIPLE event, sets isSelected to false,
 * which in those views removes the selection overlay. Other keys and unselected views are left
 * unchanged.
 */
@file:JvmName("NoteConstraintLayoutKt")

package com.nearme.note.view

import android.view.KeyEvent
import android.view.View
import com.nearme.note.activity.richedit.RichAdapter
import java.lang.ref.WeakReference

fun View.deleteData(event: KeyEvent, adapterWeakReference: WeakReference<RichAdapter>?) {
    if (isSelected) {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_DEL) {
                isSelected = false
            } else if (event.keyCode == KeyEvent.KEYCODE_ENTER) {
                isSelected = false
            } else if (event.keyCode == KeyEvent.KEYCODE_SPACE || event.isPrintingKey) {
                isSelected = false
                event.displayLabel.let {
                    if (!event.isShiftPressed) {
                        it.lowercaseChar()
                    }
                }

            }
        } else if (event.action == KeyEvent.ACTION_MULTIPLE) {
            isSelected = false
        }
    }

}
