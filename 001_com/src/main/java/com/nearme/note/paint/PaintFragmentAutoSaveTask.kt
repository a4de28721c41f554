/*
 * Turns on the auto-save flag when saving the paint fragment's attachment.
 */
package com.nearme.note.paint

internal fun PaintFragment.autoSaveAttachment() {
    savePaintAttachment(isAutoSave = true)
}
