// Stand-in for the vendor network SDK's list helper (com.heytap.common.util, not in the tree), written from the IP
// switcher's strategy interceptor: orders a lookup's addresses in place by weighted random draw, each address's weight
// its own plus the extra one given for its IP (WeightedIpSorter).
package com.heytap.common.util

import okhttp3.httpdns.IpInfo

fun MutableList<IpInfo>.sortByWeight(extra: (String) -> Int) {
    val sorted = ArrayList(WeightedIpSorter.sortByWeight(ArrayList(this), extra))
    clear()
    addAll(sorted)
}
