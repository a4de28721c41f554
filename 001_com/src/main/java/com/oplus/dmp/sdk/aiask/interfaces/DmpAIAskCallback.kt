package com.oplus.dmp.sdk.aiask.interfaces

import android.os.Bundle
import com.oplus.dmp.sdk.aiask.AIAskState
import com.oplus.dmp.sdk.aiask.data.QuerySuggestionList
import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.dmp.sdk.common.log.Logger

/**
 * AIAsk回调接口，用于处理AIAsk过程中的各种状态和结果
 */
interface DmpAIAskCallback {

    /**
     * AIAsk状态变化回调
     *
     * @param state 当前AIAsk状态
     */
    fun onAIAskStateChanged(state: AIAskState<*, *>) {}

    /**
     * AIAsk扩展状态变化回调
     *
     * @param exState 扩展状态
     */
    fun onAIAskExStateChanged(exState: Bundle) {}

    /**
     * 检测是否需要AI问答时的回调
     *
     * @param queryId 查询ID
     * @param result 回调参数
     * @param needAiAsk 是否需要AI问答功能
     */
    fun onSnifferAiAskResult(queryId: String, result: Bundle, needAiAsk: Boolean) {}

    /**
     * 检测结果回调
     *
     * @param queryId 查询ID
     * @param success 是否成功
     * @param extras 回调结果
     */
    fun onSnifferResultResponse(queryId: String, success: Boolean, extras: Bundle?) {}

    /**
     * 检测到多模态信息时的回调
     *
     * @param queryId 查询ID
     * @param methodName 回调对应的方法名
     * @param extras 回调结果
     */
    fun onSnifferMixResultResponse(queryId: String, methodName: String, extras: Bundle?) {
        // Unlike the other callbacks, this default is not empty: it logs the arguments, so an
        // implementer that leaves it alone still records every mixed sniffer result it receives.
        Logger.d(
            TAG,
            "onSnifferMixResultResponse, queryId: $queryId, methodName: $methodName, extras: $extras"
        )
    }

    /**
     * 生成结果回调（流式）
     *
     * @param queryId 查询ID
     * @param content 当前生成的内容
     * @param isCompleted 是否生成完成
     */
    fun onResultResponse(queryId: String, content: String, isCompleted: Boolean) {}

    /**
     * 查询建议回调
     *
     * @param queryList 建议查询列表
     */
    fun onAIAskSuggestResult(queryList: QuerySuggestionList) {}

    /**
     * 引用回调
     *
     * @param queryId 查询ID
     * @param references 引用列表
     */
    fun onReferenceResponse(queryId: String, references: List<Reference>) {}

    /**
     * Empty by default, like every callback here, so an implementer overrides only the events it
     * cares about.
     */
    fun onChunksToReferences(references: List<Reference>) {}

    fun onMixResultResponse(queryId: String, content: String, extras: Bundle?) {}

    fun onSuggestQueryResponse(queryId: String, queries: List<String>) {}

    /**
     * TAG is public so the default implementation above and any implementer can log under the same
     * tag.
     */
    companion object {
        const val TAG = "DmpAIAskCallback"
    }
}
