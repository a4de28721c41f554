package com.oplus.support.dmp.aiask

import android.view.View

/**
 * 停止 AI Ask 点击监听器
 *
 * <p>**功能描述**：处理停止按钮的点击监听</p>
 *
 * <p>**实现逻辑**：调用 [AIAskContainer.stopAiAsk] 停止当前 AI Ask 请求</p>
 *
 * @see AIAskContainer#stopAiAsk()
 */
internal class StopAiAskClickListener(private val container: AIAskContainer) : (View) -> Unit {
    /**
     * 点击事件处理
     *
     * @param it 被点击的 View
     */
    override fun invoke(it: View) {
        container.stopAiAsk()
    }
}
