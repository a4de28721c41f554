/*
 * Orders ItemRange objects by start, highest first; a null argument throws NullPointerException.
 */
package com.oplus.migrate.old

import kotlin.comparisons.compareValues

class ItemRangeStartComparator : Comparator<ItemRange> {
    override fun compare(o1: ItemRange?, o2: ItemRange?): Int {
        return compareValues(o2?.start!!, o1?.start!!)
    }

}
