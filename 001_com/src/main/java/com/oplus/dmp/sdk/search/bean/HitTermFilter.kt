/*
 * Packs the hit-term thresholds into one comma-separated params string, in the reverse of the
 * constructor's order.
 */
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep
import java.util.StringJoiner

@Keep
@Deprecated("we should not expose this filter to sdk user")
class HitTermFilter(hitTopKNum: Int, topKNum: Int, hitTotalPercent: Double) : Filter() {
    init {
        // For example, HitTermFilter(2, 5, 0.5) yields the params "0.5,5,2".
        params = StringJoiner(",").apply {
            add(hitTotalPercent.toString())
            add(topKNum.toString())
            add(hitTopKNum.toString())
        }.toString()
    }
}
