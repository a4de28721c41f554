package com.oplus.interconnect.share.sdk

import com.oplus.interconnect.share.sdk.data.CardOptions
import com.oplus.interconnect.share.sdk.data.RejectReason
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.interconnect.share.sdk.data.TaskResult
import java.util.concurrent.CompletableFuture

/**
 * Runtime handle passed to onAgentFound; the app either supplies content through share or
 * resumeShare, or declines with rejectShare.
 */
interface ShareAgent {
    /**
     * 通过 ShareAgent 分享一次性数据 [SharedData]
     *
     * @param [data] 其中包含了用于分享的内容记录列表 [SharedRecord]
     * @param options 一次性分享的卡片内容
     * @return [CompletableFuture] 处理 一次性分享 的结果
     */
    fun share(data: SharedData, options: CardOptions?): CompletableFuture<TaskResult>

    /**
     * 用于设置碰一碰分享的内容
     *
     * @param data 碰一碰分享内容
     * @return 设置结果
     */
    fun resumeShare(data: SharedData): CompletableFuture<TaskResult>

    /**
     * 用于拒绝此次碰一碰事件
     * @param [reason] 拒绝原因，[RejectReason]
     * @return 设置结果
     */
    fun rejectShare(reason: RejectReason): CompletableFuture<TaskResult>
}
