/*
 * Reads touch node text for one device index from the platform touch node manager and logs what it
 * gets. Any exception from the platform call is logged rather than passed on.
 */
package com.oplus.note.osdk.proxy

import android.util.Log
import com.oplus.touchnode.OplusTouchNodeManager

object TouchNodeProxy {

    /**
     * 读取触控节点信息，失败时返回空字符串
     */
    fun readNodeFileByDevice(deviceIndex: Int): String {
        return runCatching {
            val nodeInfo = OplusTouchNodeManager.getInstance()
                .readNodeFileByDevice(deviceIndex, 32)
            Log.d("OplusTouchNodeManagerProxy", "readNodeFileByDevice: $nodeInfo")
            nodeInfo
        }.onFailure { e ->
            Log.e(
                "OplusTouchNodeManagerProxy",
                "readNodeFileByDevice error.",
            )
        }.getOrDefault("")
    }
}
