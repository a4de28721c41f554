/*
 * Enables the add-widget button unless disable is true; does nothing when the button is absent.
 */
package com.nearme.note.activity.richedit

internal fun NoteViewEditFragment.setAddWidgetBtnEnabled(disable: Boolean) {
    mAddWidgetBtn?.let {
        it.isEnabled = !disable
    }
}
