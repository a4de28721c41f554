/*
 * Compares either map entries or float ranges, chosen by kind; map entries are delegated to the
 * toolbar builder's compareEntries.
 */
package com.garberex.appcompat.bottomfloatingtoolbar

import android.util.Range

import java.util.Comparator

class SwitchComparator(public val kind: Int) : Comparator<Any> {
   public override fun compare(first: Any, second: Any): Int {
      when (this.kind) {
         0 -> return COUIBottomFloatingToolbarAction.Builder.compareEntries(first as Map.Entry<Int?, Int?>, second as Map.Entry<Int?, Int?>)
         else -> {
            val firstRange: Range<Float> = first as Range<Float>
            val secondRange: Range<Float> = second as Range<Float>
            // Order by lower bound, falling back to the upper bound when the lower bounds match
            val isGreater: Boolean = if (firstRange.lower == secondRange.lower) firstRange.upper > secondRange.upper else firstRange.lower > secondRange.lower
            // Only 1 or -1 is returned: [1,3] against [1,2] gives 1 on the upper bounds, while two
            // identical ranges give -1.
            return if (isGreater) 1 else -1
         }
      }
   }
}
