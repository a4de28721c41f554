package com.oplus.support.dmp.aiask

import androidx.lifecycle.ViewModelProvider
import com.oplus.support.dmp.aiask.viewmodel.AIAskViewModel

/**
 * ViewModel 懒加载初始化器
 *
 * <p>**功能描述**：提供 ViewModel 的懒加载初始化逻辑</p>
 *
 * <p>**实现逻辑**：使用 ViewModelProvider 创建或获取 AIAskViewModel 实例</p>
 *
 * @see AIAskContainer
 */
internal class ViewModelLazyInitializer(private val container: AIAskContainer) : () -> AIAskViewModel {
    /**
     * 创建或获取 ViewModel 实例
     *
     * @return AIAskViewModel 实例
     */
    override fun invoke(): AIAskViewModel {
        return ViewModelProvider(container)[AIAskViewModel::class.java]
    }
}
