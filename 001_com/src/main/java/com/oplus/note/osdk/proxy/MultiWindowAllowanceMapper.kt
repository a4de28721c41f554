/*
 * Converts the SDK's ActivityMultiWindowAllowance into the app's own MultiWindowAllowance by
 * copying its two split-screen flags one by one.
 */
package com.oplus.note.osdk.proxy

import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance

fun ActivityMultiWindowAllowance.toAllowanceState(): MultiWindowAllowance{
    val multiWindowAllowance = MultiWindowAllowance()
    multiWindowAllowance.selfSplitAllowed = allowSelfSplitToSplitScreen
    multiWindowAllowance.switchAllowed = allowSwitchToSplitScreen
    return multiWindowAllowance
}
