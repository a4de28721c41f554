/*
 * Returns a Typeface per font weight, built once from a TextView's paint with a 'wght' variation
 * and then cached by weight.
 */
package com.oplus.note.scenecard.utils

import android.graphics.Typeface
import android.util.SparseArray
import android.widget.TextView

object FontWeightUtils {
    @JvmField
    val typefaceCache = SparseArray<Typeface>()

    @JvmStatic
    fun getTypeface2(tv: TextView, weight: Int): Typeface {
        val sparseArray = typefaceCache
        val get = sparseArray.get(weight)
        if (get != null) {
            return get
        }
        // The TextView's paint keeps this variation setting; a cache hit returns earlier and
        // leaves the paint unchanged.
        tv.getPaint().setFontVariationSettings("'wght' $weight")
        val create = Typeface.create(tv.getPaint().getTypeface(), 0)
        sparseArray.put(weight, create)
        return create
    }
}
