/*
 * Orders strings by length, longest first; equal lengths compare as equal.
 */
package com.oplus.note.search.dmp

import kotlin.comparisons.compareValues

class LengthDescComparator : Comparator<String> {
    override fun compare(p0: String, p1: String): Int =
        compareValues(p1.length, p0.length)
}
