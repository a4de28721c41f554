package com.oplus.interconnect.share.sdk

/**
 * Implemented by the app and registered through Share.on for a specific ShareEvent.
 */
interface ShareEventCallback {
    /**
     * 当指定分享事件发生时回调, 应用可通过 [agent] 提供 [SharedData] 完成分享
     *
     * @param agent 包含一个分享的运行时对象
     */
    fun onAgentFound(agent: ShareAgent)
}
