/*
 * Forwards the alert flag and the fragment's paintResultFunction to alertQuickPaintSave.
 */
package com.nearme.note.paint

fun NewPaintFragment.alertPaintSave(shouldAlert: Boolean) {
    alertQuickPaintSave(shouldAlert, paintResultFunction)
}
