/*
 * Sorts four float ranges with a SwitchComparator made with 1 and checks that they come out
 * ordered by lower bound, with the upper bound deciding between equal lower bounds.
 */
package com.garberex.appcompat.bottomfloatingtoolbar

import android.app.Application
import android.util.Range
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The order in which a line's text background ranges are merged (TextBackgroundSpan sorts with it). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SwitchComparatorTest {

    @Test
    fun rangesSortByLowerBoundThenUpperBound() {
        // Two ranges share the lower bound 1, so only their upper bounds order them: [1,2] comes
        // before [1,4].
        val ranges = listOf(Range.create(5f, 9f), Range.create(1f, 4f), Range.create(1f, 2f), Range.create(3f, 6f))
        val sorted = ranges.sortedWith(SwitchComparator(1))
        assertEquals(listOf(Range.create(1f, 2f), Range.create(1f, 4f), Range.create(3f, 6f), Range.create(5f, 9f)), sorted)
    }
}
