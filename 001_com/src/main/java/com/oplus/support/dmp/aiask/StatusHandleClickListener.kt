package com.oplus.support.dmp.aiask

import android.view.View
import com.oplus.dmp.sdk.aiask.AIAskManager
import com.oplus.dmp.sdk.common.log.Logger

/**
 * 状态处理点击监听器
 *
 * <p>**功能描述**：处理视图的点击事件</p>
 *
 * <p>**实现逻辑**：</p>
 * <ul>
 *     <li>当视图被点击时，调用 AIAskManager 处理状态</li>
 *     <li>根据当前 AI Ask 状态进行相应处理</li>
 * </ul>
 *
 * @see AIAskContainer
 */
internal class StatusHandleClickListener(private val container: AIAskContainer) : (View) -> Unit {
    /**
     * 点击事件处理
     *
     * @param it 被点击的 View
     */
    override fun invoke(it: View) {
        val viewState = container.viewModel.viewState
        Logger.d(
            "AIAskViewModel",
            "statusHandle, state: [${viewState.aiAskState.stateCode()}], inRequestStage: ${viewState.currentUIState}"
        )
        AIAskManager.getInstance().statusHandle(viewState.aiAskState.stateCode())
    }
}
