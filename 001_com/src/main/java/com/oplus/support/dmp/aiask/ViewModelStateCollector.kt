package com.oplus.support.dmp.aiask

import com.oplus.support.dmp.aiask.viewmodel.AiAskResultData
import kotlinx.coroutines.flow.FlowCollector

/**
 * ViewModel 状态收集器
 *
 * <p>**功能描述**：收集 ViewModel 的 UI 状态变化，并刷新全屏显示</p>
 *
 * <p>**实现逻辑**：</p>
 * <ul>
 *     <li>接收 ViewModel 的状态流（AiAskResultData）</li>
 *     <li>当状态发生变化时，触发全屏刷新</li>
 * </ul>
 *
 * @see AIAskContainer
 */
internal class ViewModelStateCollector(private val container: AIAskContainer) : FlowCollector<AiAskResultData> {
    /**
     * 收集 ViewModel 状态
     *
     * @param value ViewModel 状态数据
     */
    override suspend fun emit(value: AiAskResultData) {
        container.refreshFullScreen()
    }
}
