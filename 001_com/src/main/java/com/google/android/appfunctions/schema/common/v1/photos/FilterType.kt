package com.google.android.appfunctions.schema.common.v1.photos

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

/** String values for media item filters. */
@Retention(AnnotationRetention.SOURCE)
@StringDef(
    value =
        [
            FilterType.AUTO,
            FilterType.WARM,
            FilterType.NATURAL,
            FilterType.COOL,
            FilterType.GRAYSCALE,
            FilterType.ORIGINAL,
        ]
)
/**
 * This annotation is checked only at compile time, so unknown filter strings can still arrive and
 * need handling.
 */
annotation class FilterType {
    /**
     * ORIGINAL means no filter applied, which is different from AUTO, where the editor chooses
     * one.
     */
    companion object {
        /** The editor automatically sets the filter. */
        const val AUTO = "AUTO"

        /** Warmer color palette. */
        const val WARM = "WARM"

        /** Standard color palette. */
        const val NATURAL = "NATURAL"

        /** Cooler color palette. */
        const val COOL = "COOL"

        /** Grayscale coloring. */
        const val GRAYSCALE = "GRAYSCALE"

        /** No filter applied. */
        const val ORIGINAL = "ORIGINAL"
    }
}
