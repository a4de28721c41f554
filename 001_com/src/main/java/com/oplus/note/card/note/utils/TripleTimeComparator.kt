package com.oplus.note.card.note.utils

import kotlin.comparisons.compareValues

/**
 * Sorts Triples in descending order of their Long third element because the arguments are swapped,
 * so 5 comes before 3.
 */
class TripleTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int =
        compareValues(
            (o2 as Triple<String, String, Long>).third,
            (o1 as Triple<String, String, Long>).third
        )
}
