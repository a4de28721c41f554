package com.oplus.support.dmp.aiask

import com.oplus.dmp.sdk.common.log.Logger
import com.oplus.support.dmp.aiask.interfaces.AIAskListener
import com.oplus.support.dmp.aiask.panel.AIAskResultPanel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * SDK层内部扩展：收集 ViewModel 状态变化
 *
 * <p>**功能描述**：收集 ViewModel 的 UI 状态变化</p>
 *
 * <p>**实现逻辑**：调用 [ViewModelStateCollector] 收集状态变化</p>
 */
internal suspend fun AIAskContainer.collectViewState() {
    viewModel.viewStateFlow.collect(ViewModelStateCollector(this))
}

/**
 * SDK层内部扩展：收集分享结果
 *
 * <p>**功能描述**：收集用户点击引用卡片的事件</p>
 *
 * <p>**实现逻辑**：调用 [ShareResultCollector] 收集引用点击事件</p>
 *
 * @param scope 协程作用域，用于日志记录
 */
internal suspend fun AIAskContainer.collectShareResults(scope: CoroutineScope) {
    viewModel.referenceFlow.collect(ShareResultCollector(scope, this))
}

/**
 * SDK层内部扩展：收集点击结果
 *
 * <p>**功能描述**：收集用户点击"查看更多"或引用的事件，创建并显示结果面板</p>
 *
 * <p>**实现逻辑**：</p>
 * <ul>
 *     <li>接收 ViewModel 的点击结果流（clickResultChannel）</li>
 *     <li>如果点击"查看更多"，创建 AIAskResultPanel 并显示</li>
 *     <li>如果点击引用，通知 AIAskInterface 引用被点击</li>
 * </ul>
 *
 * @param scope 协程作用域，用于日志记录
 */
internal suspend fun AIAskContainer.collectClickResults(scope: CoroutineScope) {
    for (clickResult in viewModel.clickResultChannel) {
        val aiAskInterface: AIAskListener = viewModel.getAIAskInterface(this.aiAskInterface)
        Logger.d("AIAskContainer",
            ">>> container onClickResult: isMore=${clickResult.isMore} aiAskInterface=$aiAskInterface [${scope.hashCode()}]")
        if (clickResult.isMore) {
            viewModel.onShowMore()
            AIAskResultPanel().let { panel ->
                panel.scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
                AIAskResultPanel.showAIAskResultSheetDialog(panel, context, viewModel, aiAskInterface)
                aiAskPanel = panel
            }
        } else {
            aiAskInterface.onReferenceClicked(clickResult.reference)
            Logger.d("AIAskContainer", ">>> container onClickResult: panelStateOnClickReference")
        }
    }
}

/**
 * SDK层内部扩展：收集推荐文本点击
 *
 * <p>**功能描述**：收集用户点击推荐文本的事件，并触发 AI 问询</p>
 *
 * <p>**实现逻辑**：调用 [SuggestTextCollector] 收集推荐文本点击事件</p>
 *
 * @param scope 协程作用域，用于日志记录
 */
internal suspend fun AIAskContainer.collectSuggestTexts(scope: CoroutineScope) {
    viewModel.suggestTextFlow.collect(SuggestTextCollector(scope, this))
}
