/*
 * Orders triples by descending third value by comparing right before left, so a time of 5 sorts
 * before 3.
 */
package com.oplus.note.card.note.utils

import kotlin.comparisons.compareValues

internal class TripleTimeComparator2<T : Any?> : Comparator<Triple<Any, Int, Long>> {

    override fun compare(
        left: Triple<Any, Int, Long>,
        right: Triple<Any, Int, Long>,
    ): Int = compareValues(right.third, left.third)
}
