/*
 * Turns the result of binding the panel service into a function-support map. On success, the
 * disable status for sceneName is read from the service, which also saves it locally. On failure,
 * the last locally saved status is used. In both cases collectFunctionSupport delivers the map to
 * functionCallBack.
 */
package com.oplus.aipaint.open

import android.app.Application

/**
 * 获取支持的AI Paint功能状态
 */
internal class PaintSupportCallback(
    private val ctx: Application,
    private val sceneName: String,
    private val functionCallBack: (Map<String, Boolean>) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(bindSuccess: Boolean) {
        AppLogger2.debug(
            "AiPaintPanelSdkHandler",
            "isPaintFunctionSupport: attachPanelService $bindSuccess"
        )
        if (bindSuccess) {
            // Returns 0 when panelService is null again or when the service call throws, so the
            // map is then built from 0.
            val recall = AiPaintPanelSdkHandler.loadPaintPanelSupport(ctx, sceneName)
            AppLogger2.info(
                "AiPaintPanelSdkHandler",
                "isPaintFunctionSupport: load service = $recall"
            )
            AiPaintPanelSdkHandler.collectFunctionSupport(recall, functionCallBack)
        } else {
            // 获取service失败，使用本地保存的状态
            val disableState = PaintUtils.getDisableFunctionState(ctx)
            AppLogger2.warning(
                "AiPaintPanelSdkHandler",
                "isPaintFunctionSupport: update error load local status = $disableState"
            )
            AiPaintPanelSdkHandler.collectFunctionSupport(disableState, functionCallBack)
        }
    }
}
