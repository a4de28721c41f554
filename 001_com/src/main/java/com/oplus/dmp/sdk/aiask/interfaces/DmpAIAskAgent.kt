/*
 * Declares the operations an AI ask agent offers. These cover starting and stopping a query by its
 * queryId, and suggestion, sniffing and mixed-search requests. They also cover registering and
 * removing callbacks, jumping to or sharing a Reference, and reading or setting availability. The
 * start, suggest, sniff and search calls all return Unit. getAIAskState is deprecated, with
 * DmpAIAskCallback.onAIAskStateChanged named as its replacement.
 */
package com.oplus.dmp.sdk.aiask.interfaces

import android.content.Context
import android.os.Bundle
import com.oplus.dmp.sdk.aiask.AIAskState
import com.oplus.dmp.sdk.aiask.data.QueryIntent
import com.oplus.dmp.sdk.aiask.data.QueryScope
import com.oplus.dmp.sdk.aiask.data.QuerySuggestionList
import com.oplus.dmp.sdk.aiask.data.Reference
import kotlin.ReplaceWith

/**
 * In Kotlin an override cannot restate default values, so these defaults apply to every
 * implementation. They are the full QueryScope list, an empty preferScope, probeRound 0 and
 * chunkNum -1. queryIdList gets a fresh empty list on each call, because default expressions are
 * evaluated per call.
 */
interface DmpAIAskAgent {

    /**
     * 启动意图
     */
    fun startAIAsk(queryId: String, query: String, probeRound: Int = 0,
                   queryIdList: ArrayList<String> = ArrayList<String>(),
                   queryScope: List<QueryScope> = QueryScope.values().toList(),
                   preferScope: List<QueryScope> = listOf<QueryScope>(),
                   @QueryIntent queryIntent: String? = null,
                   querySuggestionList: QuerySuggestionList? = null,
                   extensions: HashMap<String, Any>? = null)

    /**
     * 启动搜索联想
     */
    fun startAIAskSuggest(query: String, queryId: String, querySuggestionList: QuerySuggestionList? = null,
                          queryScope: List<QueryScope> = QueryScope.values().toList(),)

    /**
     * 停止意图
     */
    fun stopAIAsk(queryId: String): Boolean

    // 启动 sniffing
    fun sniffingAIAsk(queryId: String, query: String,
        queryScope: List<QueryScope> = QueryScope.values().toList()
    )

    // 启动 sniffing 和搜索
    fun sniffAndMixSearch(queryId: String, query: String, queryScope: List<QueryScope> = QueryScope.values().toList(),
                          isSniff: Boolean? = true, chunkNum: Int? = -1)

    // 启动搜索
    fun mixSearch(queryId: String, query: String, queryScope: List<QueryScope> = QueryScope.values().toList())

    // 注册搜索功能回调
    fun registerDmpAIAskCallback(callback: DmpAIAskCallback)

    // 注销搜索功能回调
    fun unregisterDmpAIAskCallback(callback: DmpAIAskCallback?)

    /**
     * 跳转至引用对应的目标
     */
    fun jumpToDestination(reference: Reference, windowing: Boolean = false)
    /**
     * 跳转至具体的条目
     */
    fun jumpToDestination(chunk: Map<String, String>, windowing: Boolean = false)
    /**
     * ai refs 转 Reference 用于跳转
     */
    fun chunksToReferences(chunks: List<Map<String, String>>)

    /**
     * 分享引用
     */
    fun shareReference(reference: Reference)

    // 获取意图是否可用
    @Deprecated(message = "", replaceWith = ReplaceWith("DmpAIAskCallback.onAIAskStateChanged"))
    suspend fun getAIAskState(context: Context): AIAskState<*, *>
    // 获取意图版本
    fun getAIAskVersion(): Long

    /**
     * 设置是否可用
     */
    fun setAIAskEnable(enable: Boolean): Int


    /**
     * 初始化函数
     */
    fun init(context: Context)

    /**
     * 检查是否可用
     */
    fun checkAIAskState()

    /**
     * Unlike checkAIAskState, this method takes the state code from its caller, and the interface
     * gives no meaning to any code value.
     */
    fun statusHandle(stateCode: Int)


    fun release()

    fun traceEvent(bundle: Bundle)
}
