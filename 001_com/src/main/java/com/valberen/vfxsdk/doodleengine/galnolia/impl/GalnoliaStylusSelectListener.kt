/*
 * Bridges stylus selection callbacks to the recognizer and the UI. A change in selection state is
 * passed to RecognizeManager together with the implement's InkFunc tag. A finished selection posts
 * a dismissal of the implement's bottom sheet onto its handler.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager
import com.valberen.vfxsdk.doodleengine.galnolia.base.IInkSelectListener

/**
 * 笔迹选择监听器
 *
 * 核心功能：
 * 1. 同步选择状态到RecognizeManager
 * 2. 选择完成后关闭底部弹窗
 *
 * @param implement GalnoliaStylusImplement实例，提供InkFunc、Handler和BottomSheetDialogFragment访问
 */
class GalnoliaStylusSelectListener(
    private val implement: GalnoliaStylusImplement
) : IInkSelectListener {

    companion object {
        /**
         * 关闭底部弹窗
         *
         * 在Handler.post中调用
         */
        @JvmStatic
        internal fun dismissBottomSheet(implement: GalnoliaStylusImplement) {
            // If the implement holds no bottom sheet fragment, nothing is dismissed.
            implement.mBottomSheetDialogFragment?.dismiss()
        }
    }

    /**
     * 笔迹选择状态改变回调
     *
     * 核心逻辑：
     * 1. 从InkFunc的tag中获取对象
     * 2. 调用RecognizeManager.setWritingForMixture(context, isChanged)
     *
     * @param isChanged 选择状态是否改变
     */
    override fun onSelectChanged(isChanged: Boolean) {
        // 获取InkFunc的tag（InkFunc为空时为null）
        val context = implement.inkFunc?.tag
        // 同步到识别服务
        RecognizeManager.getInstance().setWritingForMixture(context, isChanged)
    }

    /**
     * 笔迹选择操作完成回调
     *
     * 核心逻辑：
     * 1. 通过Handler.post投递任务
     * 2. 关闭底部弹窗
     */
    override fun onSelectFinished() {
        // Posting queues the dismissal on the handler's thread, so it runs after this callback has
        // returned rather than inside it.
        implement.handler.post {
            // 关闭底部弹窗
            dismissBottomSheet(implement)
        }

    }
}
