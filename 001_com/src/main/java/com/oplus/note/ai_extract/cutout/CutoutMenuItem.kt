package com.oplus.note.ai_extract.cutout

import androidx.annotation.StringRes

/** One action of the cutout menu: which one ([id]), its label, and whether the menu leaves it out. */
class CutoutMenuItem(val id: Int, @StringRes val titleRes: Int, val isHide: Boolean = false) {
    companion object {
        const val COPY = 0
        const val INSERT = 1
    }
}
