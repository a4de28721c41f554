package com.nearme.note.view.scalebehavior

import android.graphics.Typeface
import android.util.SparseArray
import android.widget.TextView

/**
 * The weights of the large title's font as it shrinks while the list scrolls: built from the
 * title's own typeface and kept per weight so the same Typeface object is reused.
 */
object TitleTypeface {
    private var baseTypeface: Typeface = Typeface.DEFAULT
    private val cache = SparseArray<Typeface>()

    /** Takes the title's typeface as the base of the weights. */
    @JvmStatic
    fun creator(title: TextView) {
        val typeface = title.typeface ?: Typeface.DEFAULT
        if (typeface != baseTypeface) {
            baseTypeface = typeface
            cache.clear()
        }
    }

    /**
     * The base typeface at the given weight (1 to 1000); null in edit mode, where the title keeps
     * the typeface it has.
     */
    @JvmStatic
    fun getTypeface(weight: Int, isEditMode: Boolean): Typeface? {
        if (isEditMode) return null
        val fontWeight = weight.coerceIn(1, 1000)
        return cache.get(fontWeight) ?: Typeface.create(baseTypeface, fontWeight, false).also {
            cache.put(fontWeight, it)
        }
    }
}
