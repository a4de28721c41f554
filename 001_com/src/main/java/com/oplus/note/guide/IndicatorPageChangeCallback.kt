/*
 * IndicatorPageChangeCallback passes every ViewPager2 scroll-state, scroll and selection event on
 * to a COUIPageIndicator with the same arguments, so the indicator dots follow swipes and
 * programmatic page changes. The base implementation runs first in each override.
 */
package com.oplus.note.guide

import androidx.viewpager2.widget.ViewPager2
import com.garberex.appcompat.indicator.COUIPageIndicator

class IndicatorPageChangeCallback(private val indicator: COUIPageIndicator) :
    ViewPager2.OnPageChangeCallback() {
    override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        indicator.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        indicator.onPageSelected(position)
    }
}
