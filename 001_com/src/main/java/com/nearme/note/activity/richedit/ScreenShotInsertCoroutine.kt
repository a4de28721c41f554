/*
 * Copies a bitmap into a mutable RGB_565 bitmap and hands that copy to the fragment's doInsertPic.
 */
package com.nearme.note.activity.richedit

import android.graphics.Bitmap

class ScreenShotInsertCoroutine(
    private val bitmap: Bitmap,
    private val fragment: NoteViewEditFragment
) {
    fun run() {
        val bitmapNew = bitmap.copy(Bitmap.Config.RGB_565, true)
        fragment.doInsertPic(9, null, false, bitmapNew, true)
    }
}
