package com.oplus.support.dmp.aiask

import com.oplus.dmp.sdk.common.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * 推荐文本收集器
 *
 * <p>**功能描述**：收集用户点击推荐文本的事件，并触发 AI 问询</p>
 *
 * <p>**实现逻辑**：</p>
 * <ul>
 *     <li>接收 ViewModel 的推荐文本点击事件流</li>
 *     <li>通知 AIAskInterface 查询文本已改变</li>
 *     <li>启动 AI 问询流程</li>
 * </ul>
 *
 * @see AIAskContainer
 */
internal class SuggestTextCollector(private val scope: CoroutineScope, private val container: AIAskContainer) :
    FlowCollector<String?> {
    /**
     * 收集推荐文本点击事件
     *
     * @param suggestText 推荐文本
     */
    override suspend fun emit(suggestText: String?) {
        Logger.d(
            "AIAskContainer",
            ">>> onClick SuggestText: ${suggestText?.length} [${scope.hashCode()}]",
        )
        suggestText?.run {
            container.viewModel.getAIAskInterface(container.aiAskInterface).onQueryChanged(suggestText)
            // startAiAsk
            container.startAIAsk(suggestText, fromSDK = true)
        }
    }
}
