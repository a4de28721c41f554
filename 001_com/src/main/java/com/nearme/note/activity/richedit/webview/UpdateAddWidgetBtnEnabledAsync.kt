/*
 * Disables the add-widget button while isSupperPowerSaveMode is true; a null button is skipped.
 */
package com.nearme.note.activity.richedit.webview

internal suspend fun WVNoteViewEditFragment.updateAddWidgetBtnEnabledAsync(isSupperPowerSaveMode: Boolean) {
    mAddWidgetBtn?.isEnabled = !isSupperPowerSaveMode
}
