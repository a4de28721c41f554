/*
 * Orders CheckRange objects by start, highest first, so later spans are spliced first; a null
 * argument throws.
 */
package com.oplus.migrate.old

import kotlin.comparisons.compareValues

class CheckRangeStartComparator: Comparator<CheckRange> {
    override fun compare(o1: CheckRange?, o2: CheckRange?): Int {
        return compareValues(o2!!.start, o1!!.start)
    }

}
