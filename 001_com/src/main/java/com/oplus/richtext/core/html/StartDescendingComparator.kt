/*
 * Orders InsertData by start from highest to lowest, so 10 comes before 3.
 */
package com.oplus.richtext.core.html

internal class StartDescendingComparator : Comparator<InsertData> {
    override fun compare(
        lhs: InsertData,
        rhs: InsertData,
    ): Int = rhs.start.compareTo(lhs.start)
}
