package com.oplus.support.dmp.aiask

import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.dmp.sdk.common.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * 分享结果收集器
 *
 * <p>**功能描述**：收集用户点击引用卡片的事件，并通知 AIAskInterface</p>
 *
 * <p>**实现逻辑**：</p>
 * <ul>
 *     <li>接收 ViewModel 的引用点击事件流</li>
 *     <li>提取引用的 docID 和 dataType</li>
 *     <li>通知 AIAskInterface 引用被点击</li>
 * </ul>
 *
 * @see AIAskContainer
 */
internal class ShareResultCollector(
    private val scope: CoroutineScope,
    private val container: AIAskContainer
) : FlowCollector<Reference> {
    /**
     * 收集引用点击事件
     *
     * @param reference 引用数据
     */
    override suspend fun emit(reference: Reference) {
        val docId = reference.docID
        val dataType = reference.dataType
        Logger.d(
            "AIAskContainer",
            ">>> onClick onShareResult: docId=$docId dataType=$dataType [${scope.hashCode()}]",
        )
        container.viewModel.getAIAskInterface(container.aiAskInterface).onReferenceClicked(reference)
    }
}
