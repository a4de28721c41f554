// Stand-in for the account SDK's request chain tracing (outside SDK, not in the tree): no trace server
// is here, so each node and report is logged.
package com.platform.usercenter.account.ams.trace

import android.content.Context
import com.platform.usercenter.common.util.AcLogUtil

object AcChainManager {
    @JvmStatic
    fun addChainNode(
        traceId: String,
        context: Context,
        params: Map<String, Any>,
        startTime: Long,
        endTime: Long,
        nodeName: String,
        extra1: String?,
        extra2: String?,
        extra3: String?
    ) {
        AcLogUtil.d("AcChainManager", "$traceId $nodeName ${endTime - startTime} ms $params")
    }

    @JvmStatic
    fun reportChain(traceId: String, context: Context) {
        AcLogUtil.d("AcChainManager", "report $traceId")
    }
}
