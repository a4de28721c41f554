package com.oplus.interconnect.share.sdk

import android.content.Context
import android.content.Intent
import zenlanex.ShareClientImpl
import com.oplus.interconnect.share.sdk.data.ShareEvent
import com.oplus.interconnect.share.sdk.data.SharedData
import com.oplus.interconnect.share.sdk.data.TaskResult
import java.util.concurrent.CompletableFuture

/**
 * Entry point for tap-to-share: register an event callback, check availability, and parse data
 * from a launching intent.
 */
interface Share {
    /**
     * 注册指定分享事件
     *
     * @param [event] 指定的分享事件
     * @param callback 若指定事件发生时, 回调此 [callback] 来提供 [SharedData]
     * @return [CompletableFuture] 处理 注册 的结果
     */
    fun on(event: ShareEvent, callback: ShareEventCallback): CompletableFuture<TaskResult>

    /**
     * 取消注册指定分享事件
     *
     * @return [CompletableFuture] 处理 取消注册 的结果
     */
    fun off(event: ShareEvent): CompletableFuture<TaskResult>

    /**
     * 用于获取是否支持碰一碰能力
     *
     * @return 是否支持碰一碰能力, true表示支持
     */
    fun isTapShareAvailable(): Boolean

    /**
     * 解析由碰一碰跳转拉起后系统提供的 [SharedData]
     */
    fun getSharedData(intent: Intent): SharedData?

    /**
     * Each create call builds a new ShareClientImpl bound to the given context, so callers should
     * keep and reuse one instance.
     */
    companion object {
        /**
         * Share的实例化, 需传入 Context
         *
         * @return Share实例对象
         */
        @JvmStatic
        fun create(context: Context): Share = ShareClientImpl(context)
    }

}
