/*
 * Exposes the fragment's loadBitmapFromPath as a (String) -> Bitmap? function object.
 */
package com.nearme.note.activity.richedit.webview

import android.graphics.Bitmap

internal class SeamlessBitmapLoader(
    private val fragment: WVNoteViewEditFragment,
) : (String) -> Bitmap? {
    override fun invoke(path: String): Bitmap? {
        return fragment.loadBitmapFromPath(path)
    }
}
