/*
 * Orders values for sorting in one of two modes chosen by kind: 0 compares Doubles by numeric
 * value, and any other kind compares android.util.Pair values by their first element as a String.
 */
package com.google.android.material.color.utilities

import android.util.Pair
import java.util.Comparator

class MultiComparator(val kind: Int) : Comparator<Any> {
    override fun compare(lhs: Any, rhs: Any): Int {
        when (kind) {
            0 -> {
                val lhsValue = lhs as Double
                val rhsValue = rhs as Double
                return lhsValue.compareTo(rhsValue)
            }
            else -> {
                val lhsValue = lhs as Pair<*, *>
                val rhsValue = rhs as Pair<*, *>
                val lhsFirst = lhsValue.first as String?
                val rhsFirst = rhsValue.first as String?
                lhsFirst?.length
                rhsFirst?.length
                // Both first elements must be non-null Strings, or the !! throws.
                return lhsFirst!!.compareTo(rhsFirst!!)
            }
        }
    }
}
