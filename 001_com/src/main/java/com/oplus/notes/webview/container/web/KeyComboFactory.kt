/*
 * Builds KeyCombo values that pair a key code with required Ctrl, Shift and Alt states, and tests
 * KeyEvents against them; the two helpers preset Ctrl or Ctrl+Shift.
 */
package com.oplus.notes.webview.container.web

import android.view.KeyEvent

/**
 * Builds key combinations for keyboard shortcuts.
 */
object KeyComboFactory {

    data class KeyCombo(
        val keyCode: Int,
        val isCtrlPressed: Boolean = false,
        val isShiftPressed: Boolean = false,
        val isAltPressed: Boolean = false
    ) {
        /**
         * Modifier states must match exactly and only key-down events count, so
         * ctrlCombo(KEYCODE_Z) rejects Ctrl+Shift+Z and also the key-up of Ctrl+Z.
         */
        fun matches(event: KeyEvent): Boolean {
            return event.keyCode == keyCode &&
                   event.isCtrlPressed == isCtrlPressed &&
                   event.isShiftPressed == isShiftPressed &&
                   event.isAltPressed == isAltPressed &&
                   event.action == KeyEvent.ACTION_DOWN
        }
    }

    @JvmStatic
    fun ctrlCombo(keyCode: Int) = KeyCombo(keyCode, isCtrlPressed = true)

    @JvmStatic
    fun ctrlShiftCombo(keyCode: Int) = KeyCombo(keyCode, isCtrlPressed = true, isShiftPressed = true)
}
