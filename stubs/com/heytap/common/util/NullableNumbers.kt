// Stand-in for the network SDK's number helper (com.heytap.common.util, not in the tree), written from HttpDnsCore:
// a missing number counts as 0.
package com.heytap.common.util

fun Int?.orZero(): Int = this ?: 0
