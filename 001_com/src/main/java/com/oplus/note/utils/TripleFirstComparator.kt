/*
 * Orders triples by their Int first element alone, so triples with equal first elements compare as
 * equal.
 */
package com.oplus.note.utils

internal class TripleFirstComparator<T> : Comparator<Triple<Int, T, T>> {
    override fun compare(o1: Triple<Int, T, T>, o2: Triple<Int, T, T>): Int {
        return compareValues(o1.first, o2.first)
    }
}
