// Stand-in for the network SDK's top-level com.heytap.taphttp.env.runIfDebug (outside SDK; the tree's EnvHelper,
// left out, holds the same check in its companion): runs the block only while the track SDK's debug or log
// switch is on.
package com.heytap.taphttp.env

import com.oplus.nearx.track.internal.common.content.ContextConfig

inline fun runIfDebug(block: () -> Unit) {
    if (ContextConfig.debugEnabled || ContextConfig.logEnabled) block.invoke()
}
