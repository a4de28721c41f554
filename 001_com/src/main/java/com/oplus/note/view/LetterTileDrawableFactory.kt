/*
 * Creates letter tiles whose colours cycle through the tile colour array in order, replacing the
 * colour each drawable derived from its name's hash. The index wraps to 0 after the last colour,
 * so with three colours the fourth tile reuses the first.
 */
package com.oplus.note.view

import android.content.res.Resources
import android.content.res.TypedArray
import com.ixlalor.note.R

class LetterTileDrawableFactory(val resources: Resources) {
    var colorIndex: Int = 0
    val tileColors: TypedArray = resources.obtainTypedArray(R.array.letter_tile_colors)

    fun createDrawable(res: Resources, name: String, isImage: Boolean): LetterTileDrawable {
        if (colorIndex >= tileColors.length()) {
            colorIndex = 0
        }
        return LetterTileDrawable(res, name, name, false, isImage, R.drawable.pb_ic_default_photo).also {
            it.color = tileColors.getColor(colorIndex, 0)
            colorIndex++
        }
    }
}
